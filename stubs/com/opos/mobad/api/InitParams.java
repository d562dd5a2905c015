// Stand-in for the OPPO ad SDK (com.opos.mobad), which can't be had: written from the callers.
package com.opos.mobad.api;

/** The ad SDK's init options. */
public class InitParams {

    private final boolean debug;

    private InitParams(boolean debug) {
        this.debug = debug;
    }

    public static class Builder {
        private boolean debug;

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public InitParams build() {
            return new InitParams(debug);
        }
    }
}
