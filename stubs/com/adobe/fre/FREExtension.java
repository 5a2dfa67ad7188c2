// Stand-in for the Adobe AIR runtime (com.adobe.fre, not served by any registry): the entry class of a native
// extension, which the host asks for the context whose functions it calls.
package com.adobe.fre;

public interface FREExtension {
    FREContext createContext(String contextType);
}
