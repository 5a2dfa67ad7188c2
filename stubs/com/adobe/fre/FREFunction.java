// Stand-in for the Adobe AIR runtime (com.adobe.fre, not served by any registry): a function of a native
// extension that the host calls by the name its context maps it to.
package com.adobe.fre;

public interface FREFunction {
    FREObject call(FREContext context, FREObject[] args);
}
