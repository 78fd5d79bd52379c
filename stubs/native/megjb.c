/* Stand-in for the Unicom pay SDK's native library (libmegjb), which is not rebuilt here.
 * Info.Create loads it before starting the SDK; it holds nothing. */
int megjb_stand_in;
