/*
 * Immutable settings object. Builder collects the six values with their defaults, build passes the
 * builder to the private constructor, which copies each field once, and the getters only read
 * them. Because the class is Serializable, TransitionMode must also be serializable for the object
 * to be written.
 */
package biometrics.core.config;

import com.alibaba.security.biometrics.transition.TransitionMode;

import java.io.Serializable;

/**
 * The biometrics part of an identity config: page transition, face and voice steps, tag, network
 * and log switches. Built once by IdentityConfig and read back by its Builder copy.
 */
public class ResultCallback implements Serializable {

    /**
     * The Builder's starting transition when setTransitionMode is never called.
     */
    public static final TransitionMode DEFAULT_TRANSITION_MODE = TransitionMode.RIGHT;

    private final TransitionMode transitionMode;
    private final boolean enableFace;
    private final boolean enableVoice;
    private final String tag;
    private final boolean enableNet;
    private final boolean enableLog;

    /**
     * Private, so build is the only way to create one. The builder's values are read at this
     * moment, and later builder changes do not reach this object.
     */
    private ResultCallback(Builder builder) {
        transitionMode = builder.transitionMode;
        enableFace = builder.enableFace;
        enableVoice = builder.enableVoice;
        tag = builder.tag;
        enableNet = builder.enableNet;
        enableLog = builder.enableLog;
    }

    public TransitionMode getTransitionMode() {
        return transitionMode;
    }

    public boolean isEnableFace() {
        return enableFace;
    }

    public boolean isEnableVoice() {
        return enableVoice;
    }

    public String getTag() {
        return tag;
    }

    public boolean isEnableNet() {
        return enableNet;
    }

    public boolean isEnableLog() {
        return enableLog;
    }

    public static final class Builder {
        /**
         * Defaults: right transition, with face, voice and network on; logging is off and the tag
         * is null unless set.
         */
        private TransitionMode transitionMode = DEFAULT_TRANSITION_MODE;
        private boolean enableFace = true;
        private boolean enableVoice = true;
        private String tag;
        private boolean enableNet = true;
        private boolean enableLog;

        /**
         * Each setter returns the same builder so calls chain, e.g. new
         * Builder().setTag(t).setEnableLog(true).build().
         */
        public Builder setTransitionMode(TransitionMode transitionMode) {
            this.transitionMode = transitionMode;
            return this;
        }

        public Builder setEnableFace(boolean enableFace) {
            this.enableFace = enableFace;
            return this;
        }

        public Builder setEnableVoice(boolean enableVoice) {
            this.enableVoice = enableVoice;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setEnableNet(boolean enableNet) {
            this.enableNet = enableNet;
            return this;
        }

        public Builder setEnableLog(boolean enableLog) {
            this.enableLog = enableLog;
            return this;
        }

        /**
         * Can be called again to get another object with the builder's current values.
         */
        public ResultCallback build() {
            return new ResultCallback(this);
        }
    }
}
