/*
 * Inflates a fixed layout into itself and fills an icon and a caption from a tool entry. When the
 * logo text contains "http", the icon is loaded from the network. Otherwise it comes from a
 * drawable resource looked up by that text.
 */
package com.elnoren.mobile.webapp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;

import support.core.resource.ResourceUtils;
import app.common.util.ImageLoader;

public class OperationItemView extends RelativeLayout{

    public ImageView iconView;

    public TextView titleView;

    public OperationItemView(Context context) {
        super(context);
        initView();
    }

    public OperationItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Both constructors run this. The inflate call attaches the layout to this view, so the two
     * lookups search the freshly inflated children.
     */
    private void initView(){
        setGravity(Gravity.CENTER);
        View v = LayoutInflater.from(getContext()).inflate(R.layout.view_operation_item, this);
        iconView = v.findViewById(R.id.iv_operation_item);
        titleView = v.findViewById(R.id.tv_operation_item);
    }

    public void setOperationItem(BottomTool tool){
        String logo = tool.getInfo().getLogo();
        // Any logo containing "http" anywhere is treated as an address. The tool, its info and the
        // logo are dereferenced directly, so none may be null.
        if(logo.contains("http")){
            ImageLoader.loadImage(getContext(),logo,iconView);
        }else {
            iconView.setImageResource(ResourceUtils.getDrawableId(getContext(), logo));
        }
        titleView.setText(tool.getInfo().getTitle());
    }

}
