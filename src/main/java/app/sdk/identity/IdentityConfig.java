/*
 * Holds settings for a biometrics session, created through the nested Builder. The constructor
 * copies the builder's transition mode, face, voice, tag, network and log flags into a
 * ResultCallback made by that type's own builder, and keeps the source string. The camera flag is
 * written into the shared RuntimeState holder instead of this object, so building any config
 * changes that shared state. toBuilder reads settings back from the stored ResultCallback, so only
 * the values it exposes survive a round trip.
 */
package app.sdk.identity;

import com.alibaba.security.biometrics.transition.TransitionMode;

import app.bridge.RuntimeState;

import biometrics.core.config.ResultCallback;

import java.io.Serializable;

 public class IdentityConfig implements Serializable {

    public IdentityConfig(Builder builder) {
         ResultCallback.Builder rsb = new ResultCallback.Builder();
         rsb.setTransitionMode(builder.transitionMode);
         rsb.setEnableFace(builder.enableFace);
         rsb.setEnableVoice(builder.enableVoice);
         rsb.setTag(builder.tag);
         rsb.setEnableNet(builder.enableNet);
         rsb.setEnableLog(builder.enableLog);

         fromSource = builder.source;
         biometricsConfig = rsb.build();
         // Each construction overwrites the camera value held in RuntimeState, including configs
         // made only to be copied.
         RuntimeState.Holder.getInstance().enableCamera = builder.enableCamera;
    }

    public static final class Builder {

        public TransitionMode transitionMode = ResultCallback.DEFAULT_TRANSITION_MODE;
        public boolean enableFace = true;
        public boolean enableVoice = true;
        // only set by the no-arg constructor; a builder copied from a config starts with false
        public boolean enableLog;
        public boolean enableCamera = true;
        @Deprecated
        public boolean enableNet = true;
        public String tag;
        public String source = "native";

        public final Builder setTransitionMode(TransitionMode transitionMode) {
            this.transitionMode = transitionMode;
            return this;
        }

        public final Builder setEnableFace(boolean enableFace) {
            this.enableFace = enableFace;
            return this;
        }

        public final Builder setEnableVoice(boolean enableVoice) {
            this.enableVoice = enableVoice;
            return this;
        }

        public final Builder setEnableLog(boolean enableLog) {
            this.enableLog = enableLog;
            return this;
        }

        public final Builder setEnableCamera(boolean enableCamera) {
            this.enableCamera = enableCamera;
            return this;
        }

        @Deprecated
        public final Builder setEnableNet(boolean enableNet) {
            this.enableNet = enableNet;
            return this;
        }

        public final Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public final Builder setSource(String source) {
            this.source = source;
            return this;
        }

        public final IdentityConfig build() {
            return new IdentityConfig(this);
        }

         public Builder() {
             enableLog = true;
         }

         /**
          * Copies only transition mode, face, network, voice and tag; source and camera keep their
          * field defaults, so a round trip resets source to "native" and camera to true.
          */
         public Builder(IdentityConfig config) {
             ResultCallback cfg = config.getBiometricsConfig();
             transitionMode = cfg.getTransitionMode();
             enableFace = cfg.isEnableFace();
             enableNet = cfg.isEnableNet();
             enableVoice = cfg.isEnableVoice();
             tag = cfg.getTag();
         }

        /**
         * Ignores its argument and changes nothing; setEnableNet is the setter that stores the
         * flag.
         */
        @Deprecated
        public final Builder legacyEnableNet(boolean enable) {
            return this;
        }
    }

    /**
     * Built once in the constructor and holds every setting except source and camera.
     */
    public final ResultCallback biometricsConfig;

    public String fromSource;

    /**
     * Uses the no-arg builder, so logging is on and RuntimeState gets camera enabled.
     */
    public IdentityConfig() {
        this(new Builder());
    }

    public ResultCallback getBiometricsConfig() {
        return biometricsConfig;
    }

    public void setFromSource(String fromSource) {
        this.fromSource = fromSource;
    }

    public String getFromSource() {
        return fromSource;
    }

    public Builder toBuilder() {
        return new Builder(this);
    }

}
