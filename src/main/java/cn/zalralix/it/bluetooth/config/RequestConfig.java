package cn.zalralix.it.bluetooth.config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A device search as a row of scan phases, each running for its own number of milliseconds.
 */
public class RequestConfig {
    private final List<Integer> phases;

    private RequestConfig(List<Integer> phases) {
        this.phases = Collections.unmodifiableList(new ArrayList<>(phases));
    }

    public List<Integer> getPhases() {
        return phases;
    }

    public static class RequestConfigBuilder {
        private final List<Integer> phases = new ArrayList<>();

        /**
         * times phases of duration ms each.
         */
        public RequestConfigBuilder addRepeatedPhase(int duration, int times) {
            for (int i = 0; i < times; i++) {
                phases.add(duration);
            }
            return this;
        }

        public RequestConfigBuilder addSinglePhase(int duration) {
            phases.add(duration);
            return this;
        }

        public RequestConfig build() {
            return new RequestConfig(phases);
        }
    }
}
