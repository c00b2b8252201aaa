// Stand-in for the report SDK's real-time info (com.didi.sdk.keyreport, not served): callers
// subclass it to supply live values; the defaults are empty.
package com.didi.sdk.keyreport.reportparameter.input;

public abstract class RealTimeInfo {
}
