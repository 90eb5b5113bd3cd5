/*
 * Inflates the color-picker layout into itself and wires its buttons and ColorView: every color
 * change paints the preview view's background and is passed on to the ResultCallback when one is
 * set. OK and Cancel both just hide the view, while the reload view, like finishing inflation,
 * schedules a relayout and redraw of the ColorView one second later. Only the two-argument
 * constructor inflates; the one-argument one leaves colorView null, so refreshColorView then does
 * nothing.
 */
package panda.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.pridatra.npc.babydraw.R;

import app.callback.ResultCallback;

public class ColorLayoutView extends RelativeLayout implements View.OnClickListener {
    Context context;
    View previewView;
    ColorView colorView;
    ResultCallback itemClickListener;

    public ColorLayoutView(Context context) {
        super(context, null);
    }

    public ColorLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.dialog_select_color, this);
        initViews();
    }

    void initViews() {
        findViewById(R.id.okBt).setOnClickListener(this);
        findViewById(R.id.cancelBt).setOnClickListener(this);
        previewView = findViewById(R.id.previewView);
        colorView = findViewById(R.id.colorView);
        findViewById(R.id.reloadView).setOnClickListener(this);
        colorView.addOnColorChangeListener(new ColorView.OnColorChangeListener() {
            @Override
            public void onColorChanged(int color) {
                previewView.setBackgroundColor(color);
                // Read into a local so the null check and the call use the same reference.
                ResultCallback listener = itemClickListener;
                if (listener != null) listener.onResult(color);
            }
        });


    }

    public void refreshColorView() {
        if (colorView != null) {
            // Queued on the view's message queue with a 1000 ms delay; repeated calls each queue
            // their own run.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    colorView.requestLayout();
                    colorView.invalidate();
                }
            }, 1000);
        }
    }

    @Override
    public void onClick(View view) {
        // Neither button reports a color; the callback has already received every change as it
        // happened.
        if (view.getId() == R.id.okBt || view.getId() == R.id.cancelBt) {
            setVisibility(GONE);
        } else if (view.getId() == R.id.reloadView) {
            refreshColorView();
        }
    }


    /**
     * Runs when this view is itself inflated from XML, after its children are added, and schedules
     * the same delayed refresh.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        refreshColorView();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Passing null stops the reports, since the change listener skips a null callback.
     */
    public void setOnClick_ItemListenner(ResultCallback itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
