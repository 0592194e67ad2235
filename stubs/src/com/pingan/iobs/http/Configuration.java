/*
 * Stand-in for the object-storage (IOBS) SDK: where and how the requests go.
 */
package com.pingan.iobs.http;

public class Configuration {
    public final Zone zone;
    public final boolean useHttps;
    public final FileRecorder recorder;

    private Configuration(Builder builder) {
        zone = builder.zone;
        useHttps = builder.useHttps;
        recorder = builder.recorder;
    }

    public static class Builder {
        private Zone zone;
        private boolean useHttps;
        private FileRecorder recorder;

        public Builder zone(Zone zone) {
            this.zone = zone;
            return this;
        }

        public Builder useHttps(boolean useHttps) {
            this.useHttps = useHttps;
            return this;
        }

        public Builder recorder(FileRecorder recorder) {
            this.recorder = recorder;
            return this;
        }

        public Configuration build() {
            return new Configuration(this);
        }
    }
}
