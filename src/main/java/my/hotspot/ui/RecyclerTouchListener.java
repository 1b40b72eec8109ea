/*
 * Turns raw touch events on a RecyclerView into item click and long-press callbacks. Events are
 * fed to a GestureDetector from onInterceptTouchEvent; a completed single tap makes the detector
 * return true, which reports a click on the child under the finger, while a long press is detected
 * inside the detector and reported from its own callback. Errors in either path are sent to the
 * app error reporter.
 */
package my.hotspot.ui;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import my.hotspot.HotSpotApplication;

public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener
{

    GestureDetector gestureDetector;
    private ItemClickListener clickListener;

    public RecyclerTouchListener(final Context context, final RecyclerView recyclerView, final ItemClickListener clickListener) {
        try {
            this.clickListener = clickListener;
            this.gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {


                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returning true here is what makes gestureDetector.onTouchEvent return true
                    // on the lifting event of a tap, which triggers the click branch below.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    try {
                        // The child is looked up again at the press position because the detector
                        // only supplies the event, not the view.
                        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                        if (child != null && RecyclerTouchListener.this.clickListener != null) {
                            RecyclerTouchListener.this.clickListener.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));
                        }
                    } catch (Exception ex) {
                        HotSpotApplication.getErrorReporter().report(context, "rec long pres", true, ex);
                    }
                }
            });
        } catch (Exception e) {
            HotSpotApplication.getErrorReporter().report(context, "rec item click", true, e);
        }
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        try {
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            // Short-circuit order means events over empty space, or with no listener, never reach
            // the detector. The position comes from RecyclerView and can be NO_POSITION (−1) for a
            // child whose adapter position is unknown.
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onItemClick(child, rv.getChildAdapterPosition(child));
                // Returning true intercepts the gesture so the child view does not also handle
                // this tap.
                return true;
            }
        } catch (Exception ex) {
            HotSpotApplication.getErrorReporter().report(rv.getContext(), "rec item click", true, ex);
        }
        return false;
    }

    public interface ItemClickListener{
        public void onItemClick(View view, int position);
        public void onItemLongClick(View child, int adapterPosition);
    }

}
