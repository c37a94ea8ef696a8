/*
 * Stand-in for the Baidu speech SDK (com.baidu.speech), whose engine records and sends speech to
 * Baidu's servers these machines cannot reach. It recognizes nothing and sends no event of
 * its own; the engine it creates accepts every command, keeping the commands (name and JSON
 * params) and the registered listeners. A run plays the service through EventManagerFactory.last:
 * it calls the kept listeners with the SDK's events (asr.ready, asr.begin, asr.partial,
 * asr.volume, asr.audio, asr.finish, asr.exit) and their JSON.
 */
package com.baidu.speech;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class EventManagerFactory {
    /**
     * Service side (not in the SDK): the engine created last.
     */
    public static Engine last;

    public static EventManager create(Context context, String name) {
        last = new Engine(name);
        return last;
    }

    public static class Engine implements EventManager {
        public final String name;
        public final List<EventListener> listeners = new ArrayList<>();
        /**
         * Commands in the order sent, each "name params".
         */
        public final List<String> commands = new ArrayList<>();

        Engine(String name) {
            this.name = name;
        }

        @Override
        public void registerListener(EventListener listener) {
            listeners.add(listener);
        }

        @Override
        public void unregisterListener(EventListener listener) {
            listeners.remove(listener);
        }

        @Override
        public void send(String name, String params, byte[] data, int offset, int length) {
            // The SDK engine acts on these commands, starting or cancelling recognition; here they
            // are only recorded, and data, offset and length are ignored.
            commands.add(name + " " + params);
        }

        /**
         * Service side (not in the SDK): hands an event to every registered listener.
         */
        public void deliver(String name, String params, byte[] data, int offset, int length) {
            for (EventListener listener : new ArrayList<>(listeners)) {
                listener.onEvent(name, params, data, offset, length);
            }
        }
    }
}
