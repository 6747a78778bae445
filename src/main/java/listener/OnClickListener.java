package listener;

import android.view.View;

/// Click proxy for bindings: forwards a view click to [Listener] with the source id it was made for.
public final class OnClickListener implements View.OnClickListener {
    public final Listener listener;
    public final int sourceId;

    public OnClickListener(Listener listener, int sourceId) {
        this.listener = listener;
        this.sourceId = sourceId;
    }

    @Override
    public void onClick(View view) {
        // The clicked view is ignored; only the source id fixed at construction tells clicks
        // apart.
        listener.onClick(sourceId);
    }

    /// Receives the clicks, told apart by source id.
    public interface Listener {
        void onClick(int sourceId);
    }
}
