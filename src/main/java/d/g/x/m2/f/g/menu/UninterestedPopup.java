/*
 * Shows a rounded card popup with two actions for one Resource: marking it uninterested or
 * reporting it. The constructor inflates the views, then wraps them in a focusable PopupWindow.
 * showAtView stores the resource and picks a spot below or above the anchor, which also chooses
 * the up or down arrow. It then dims the activity by adding a drawable to the decor root's
 * overlay. A click hands the stored resource to the listener and dismisses the popup, and the
 * dismiss handler clears that overlay.
 */
package d.g.x.m2.f.g.menu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.elnoren.mobile.R;
import com.elnoren.mobile.resource.Resource;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import app.common.core.util.DisplayUtils;

@NBSInstrumented
public class UninterestedPopup implements View.OnClickListener {

    /**
     * Set on each showAtView and handed to the listener on click, so it is null until the first
     * show.
     */
    public Resource resource;

    public PopupWindow popupWindow;
    public View contentView;
    public View containerView;
    public View uninterestedView;
    public ImageView arrowUp;
    public ImageView arrowDown;
    public View reportView;
    public View contentLayout;

    /**
     * May stay null; a click then only dismisses the popup.
     */
    public UninterestedListener listener;

    public UninterestedPopup(Context context) {
        // initViews must run first because initPopup installs contentView as the popup's content.
        initViews(context);
        initPopup(context);
    }

    public void setListener(UninterestedListener listener) {
        this.listener = listener;
    }

    /**
     * Clears every drawable on the root overlay, not only the dim layer from dimBackground; a
     * non-Activity context is ignored.
     */
    private void clearOverlay(Context context) {
        if (!(context instanceof Activity)) {
            return;
        }
        ViewGroup rootView = (ViewGroup) ((Activity) context).getWindow().getDecorView().getRootView();
        rootView.getOverlay().clear();
    }

    private Drawable createBackground(Context context) {
        int radius = DisplayUtils.dp2px(context, 8);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radius);
        drawable.setColor(Color.parseColor("#ffffff"));
        return drawable;
    }

    private void initViews(Context context) {
        contentView = LayoutInflater.from(context).inflate(R.layout.pw_main_recommend_uninterested, null);
        containerView = contentView.findViewById(R.id.rl_container);
        contentLayout = contentView.findViewById(R.id.ll_layout1);
        uninterestedView = contentView.findViewById(R.id.rl_uninterested);
        reportView = contentView.findViewById(R.id.rl_report);
        arrowUp = contentView.findViewById(R.id.iv_arrow);
        arrowDown = contentView.findViewById(R.id.iv_arrow2);
        uninterestedView.setOnClickListener(this);
        reportView.setOnClickListener(this);
        // White fill with 8dp corners; at density 3 the radius is 24px.
        containerView.setBackground(createBackground(context));
    }

    private void initPopup(Context context) {
        popupWindow = new PopupWindow(context);
        popupWindow.setContentView(contentView);
        // A fully transparent window background, so only the container's rounded card shows.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // Width leaves 30dp of screen; e.g. 1080px wide at density 3 gives 1080 - 90 = 990. Height
        // is fixed at 144dp, 432px at density 3.
        int measuredWidth = DisplayUtils.getScreenWidth(context) - DisplayUtils.dp2px(context, 30f);
        int measuredHeight = DisplayUtils.dp2px(context, 144.0f);
        popupWindow.setWidth(measuredWidth);
        popupWindow.setHeight(measuredHeight);
        // Uses the constructor's context, while dimBackground uses the anchor's context; both must
        // reach the same Activity for the dim layer to be removed.
        popupWindow.setOnDismissListener(() -> clearOverlay(context));
    }

    @Override
    public void onClick(View v) {
        // The enter and exit calls bracket all handling, including clicks on views other than the
        // two actions.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (v == reportView) {
            if (listener != null) {
                listener.onReport(resource);
            }
            popupWindow.dismiss();
        } else if (v == uninterestedView) {
            if (listener != null) {
                listener.onUninterested(resource);
            }
            popupWindow.dismiss();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * By default the popup sits under the anchor, raised 3dp, with the up arrow shown. If the
     * space from there to the screen bottom is smaller than the popup height, it moves above the
     * anchor with the down arrow instead. Example: screen 1920, anchor top 1700 and height 100,
     * 3dp = 9, popup 432 gives 1920 - 1791 = 129 < 432, so y = 1700 - 432 = 1268. x is always the
     * right-margin dimension.
     */
    private int[] calculateLocation(Context context, int anchorHeight, int[] viewLocation) {
        // getDimension returns pixels as a float; the cast drops the fraction.
        int xOffset = (int) context.getResources().getDimension(R.dimen.home_item_margin_right);
        int yOffset = viewLocation[1] + anchorHeight;
        int arrowSpacing = DisplayUtils.dp2px(context, 3.0f);
        boolean arrowUpVisibility = true;
        yOffset -= arrowSpacing;
        if (DisplayUtils.getScreenHeight(context) - yOffset < popupWindow.getHeight()) {
            arrowUpVisibility = false;
            // The popup's bottom edge then sits at the anchor's top, with no 3dp overlap.
            yOffset = viewLocation[1] - popupWindow.getHeight();
        }
        arrowUp.setVisibility(arrowUpVisibility ? View.VISIBLE : View.GONE);
        arrowDown.setVisibility(arrowUpVisibility ? View.GONE : View.VISIBLE);
        return new int[]{xOffset, yOffset};
    }

    /**
     * Adds a black layer sized to the root's current size with alpha 255 * bgAlpha; 0.3 gives 76.
     * Each call adds another layer, and layers stack until clearOverlay runs.
     */
    public void dimBackground(float bgAlpha, Context context) {
        if (!(context instanceof Activity)) {
            return;
        }
        ViewGroup rootView = (ViewGroup) ((Activity) context).getWindow().getDecorView().getRootView();
        Drawable dim = new ColorDrawable(Color.BLACK);
        dim.setBounds(0, 0, rootView.getWidth(), rootView.getHeight());
        dim.setAlpha((int) (255 * bgAlpha));
        rootView.getOverlay().add(dim);
    }

    public void showAtView(View anchorView, Resource resource) {
        this.resource = resource;
        if (contentLayout != null) {
            contentLayout.setVisibility(View.VISIBLE);
        }
        int[] viewLocationInWindow = new int[2];
        // Window coordinates, compared in calculateLocation against the screen height.
        anchorView.getLocationInWindow(viewLocationInWindow);
        // Uses the measured height, so an anchor that was never measured counts as 0 high.
        int[] popupLocation = calculateLocation(anchorView.getContext(), anchorView.getMeasuredHeight(), viewLocationInWindow);
        // START | TOP makes the offsets count from the window's top-left corner.
        popupWindow.showAtLocation(anchorView, Gravity.START | Gravity.TOP,
                popupLocation[0], popupLocation[1]);
        dimBackground(0.3f, anchorView.getContext());
    }

    /**
     * Both callbacks receive the resource from the most recent showAtView.
     */
    public interface UninterestedListener {
        void onUninterested(Resource resource);

        void onReport(Resource resource);
    }
}
