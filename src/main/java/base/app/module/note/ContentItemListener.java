/*
 * One-method callback that carries the tapped item's DynamicDataInfo to its implementer.
 */
package base.app.module.note;

import com.elnoren.mobile.group.DynamicDataInfo;

/**
 * Hears a tap on an item of the dynamic feed.
 */
public interface ContentItemListener {

    void onContentItemClick(DynamicDataInfo dynamicDataInfo);
}
