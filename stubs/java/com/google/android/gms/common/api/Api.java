// Stand-in for Play services' Api: names one Google API, here the ModuleInstall API; ApiOptions.NO_OPTIONS is the options of an API that takes none.
package com.google.android.gms.common.api;

public final class Api {
    public final String name;

    public Api(String name) {
        this.name = name;
    }

    public interface ApiOptions {
        NoOptions NO_OPTIONS = new NoOptions();

        final class NoOptions implements ApiOptions {
        }
    }
}
