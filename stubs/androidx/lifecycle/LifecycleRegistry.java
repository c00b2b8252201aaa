// Stand-in for androidx.lifecycle:lifecycle-runtime's LifecycleRegistry (an AAR Maven cannot use):
// keeps the owner's state and tells each observer every event it has missed, in order.
package androidx.lifecycle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * This stub holds its owner by a strong reference, unlike the library, which keeps only a weak
 * reference to the LifecycleOwner.
 */
public class LifecycleRegistry extends Lifecycle {
    private final LifecycleOwner mOwner;
    private final Map<LifecycleObserver, ObserverState> mObservers = new LinkedHashMap<>();
    private State mState = State.INITIALIZED;

    public LifecycleRegistry(LifecycleOwner owner) {
        mOwner = owner;
    }

    private static final class ObserverState {
        State state;
        final LifecycleEventObserver observer;

        ObserverState(LifecycleObserver o, State s) {
            observer = Lifecycling.lifecycleEventObserver(o);
            state = s;
        }
    }

    @Override
    public void addObserver(LifecycleObserver observer) {
        if (mObservers.containsKey(observer)) {
            return;
        }
        ObserverState os = new ObserverState(observer, mState == State.DESTROYED ? State.DESTROYED : State.INITIALIZED);
        mObservers.put(observer, os);
        sync(os);
    }

    @Override
    public void removeObserver(LifecycleObserver observer) {
        mObservers.remove(observer);
    }

    @Override
    public State getCurrentState() {
        return mState;
    }

    public void handleLifecycleEvent(Event event) {
        mState = event.getTargetState();
        for (ObserverState os : new ArrayList<>(mObservers.values())) {
            if (mObservers.containsValue(os)) {
                sync(os);
            }
        }
    }

    private void sync(ObserverState os) {
        while (os.state.compareTo(mState) < 0) {
            Event up = Event.upFrom(os.state);
            if (up == null) {
                break;
            }
            os.state = up.getTargetState();
            os.observer.onStateChanged(mOwner, up);
        }
        while (os.state.compareTo(mState) > 0) {
            Event down = Event.downFrom(os.state);
            if (down == null) {
                break;
            }
            os.state = down.getTargetState();
            os.observer.onStateChanged(mOwner, down);
        }
    }
}
