// Stand-in for the Magnet ad SDK (com.dordetro.sdk): the errors an ad reports to the app; no network.
package com.dordetro.sdk;

import java.util.List;

public class MagnetErrors {
    public List<Errors> errors;

    void setErrors(List<Errors> errors) {
        this.errors = errors;
    }
}
