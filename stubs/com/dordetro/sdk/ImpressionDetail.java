// Stand-in for the Magnet ad SDK (com.dordetro.sdk): an impression, its id and its steps keyed "0", "1", ...; no network.
package com.dordetro.sdk;

public class ImpressionDetail {
    private final String cid;
    private final AdStep[] steps;

    public ImpressionDetail(String cid, AdStep... steps) {
        this.cid = cid;
        this.steps = steps;
    }

    public String getCid() {
        return cid;
    }

    public AdStep getStep(String key) {
        int i = Integer.parseInt(key);
        return i >= 0 && i < steps.length ? steps[i] : null;
    }
}
