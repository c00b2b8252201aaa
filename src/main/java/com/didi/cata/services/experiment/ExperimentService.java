/*
 * Service contract reporting whether an experiment is present for a key.
 */
package com.didi.cata.services.experiment;

import com.didi.cata.servicemanager.Service;

public interface ExperimentService extends Service {
    boolean hasExperiment(String key);
}
