// Stand-in for the on-device inference engine AOE (an outside SDK, not served by any registry): it runs no model.
// The output of one model run.
package com.didi.aoe.model;

public class ProcessResult<T> {
}
