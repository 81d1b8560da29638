// Stand-in for Play services' OptionalModuleApi: an API that needs an optional Play services module (here only the code-scanner module).
package com.google.android.gms.common.api;

public interface OptionalModuleApi {
}
