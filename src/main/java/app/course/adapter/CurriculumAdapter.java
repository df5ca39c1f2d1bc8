/*
 * Renders a list of Curriculum.CustomItem rows in a RecyclerView using one of three row layouts,
 * chosen per item from the style of its right-side accessory. getItemViewType maps each item to a
 * style constant, onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder
 * dispatches to the bind method for that holder class. Each bind fills a left title and a right
 * content text from the item and converts "0x…" color strings to the "#…" form Color.parseColor
 * accepts. It also attaches or clears click and switch listeners, so a reused holder does not keep
 * another row's handlers. User actions go to the single ItemActionListener given through
 * setListener.
 */
package app.course.adapter;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.elnoren.mobile.R;
import com.elnoren.mobile.course.bean.Curriculum;
import com.kyleduo.switchbutton.SwitchButton;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.List;

public class CurriculumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Read when a click or switch change happens, not when the row is bound, so a listener set
     * after binding still receives events; while it is null, events are dropped.
     */
    private ItemActionListener listener;

    /**
     * 显示样式
     */
    public interface CurriculumStyle {
        /**
         * These numbers serve both as the adapter's view types and as the accessory style values
         * that getItemViewType compares against.
         */
        int STYLE_DEFAULT = 0;      // 右侧内容可显示文字和一个点击Icon
        int STYLE_ACCESSORY = 1;    // 右侧内容可显示文字和一个额外的文字按钮
        int STYLE_SWITCH = 2;       // 右侧内容可显示文字和一个开关
    }

    /**
     * Held by reference, not copied, and must not be null because getItemCount calls size() on it
     * directly; later changes to the list show only after the caller notifies the adapter.
     */
    private List<Curriculum.CustomItem> items;

    public CurriculumAdapter(List<Curriculum.CustomItem> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Returns STYLE_ACCESSORY or STYLE_SWITCH only when the item has right content with an
     * accessory whose style is 1 or 2. No right content, no accessory, or any other style number
     * (for example 0 or 5) gives STYLE_DEFAULT, so only these three view types ever reach
     * onCreateViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        Curriculum.CustomItem item = items.get(position);
        if (item.getRightContent() != null && item.getRightContent().getAccessory() != null) {
            if (item.getRightContent().getAccessory().getStyle() == CurriculumStyle.STYLE_ACCESSORY)
                return CurriculumStyle.STYLE_ACCESSORY;
            else if (item.getRightContent().getAccessory().getStyle() == CurriculumStyle.STYLE_SWITCH)
                return CurriculumStyle.STYLE_SWITCH;
        }
        return CurriculumStyle.STYLE_DEFAULT;
    }

    /**
     * Dispatches on the holder class rather than the view type; onCreateViewHolder picked that
     * class from the same item's view type, so each row gets the bind method for its layout.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Curriculum.CustomItem item = items.get(position);
        if (holder instanceof DefaultViewHolder) {
            bindDefaultStyle((DefaultViewHolder) holder,item);
        } else if (holder instanceof AccessoryTextViewHolder) {
            bindTextStyle((AccessoryTextViewHolder) holder,item);
        } else if (holder instanceof SwitchViewHolder) {
            bindSwitchStyle((SwitchViewHolder) holder,item);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
        View itemView = null;
        if (type == CurriculumStyle.STYLE_DEFAULT) {
            itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.curriculum_list_item_style_defalut,viewGroup,false);
            return new DefaultViewHolder(itemView);
        } else if (type == CurriculumStyle.STYLE_ACCESSORY) {
            itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.curriculum_list_item_style1,viewGroup,false);
            return new AccessoryTextViewHolder(itemView);
        } else if (type == CurriculumStyle.STYLE_SWITCH) {
            itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.curriculum_list_item_style2,viewGroup,false);
            return new SwitchViewHolder(itemView);
        }
        // Not reached for the values getItemViewType produces, which are only the three types
        // handled above.
        return null;
    }

    /**
     *
     * @param holder 绑定AccessoryTextViewHolder样式数据
     * @param item 绑定数据
     */
    private void bindTextStyle(AccessoryTextViewHolder holder, Curriculum.CustomItem item) {
        if (item.getLeftContent() != null) {
            try {
                holder.getTitleView().setText(item.getLeftContent().getLeftText());
                // "0xFF3399CC" becomes "#FF3399CC" (alpha kept), as in the other binds. A null or
                // unparseable color ends in the catch below, and the title text set above stays.
                String leftColor = item.getLeftContent().getColor().toLowerCase().replace("0x", "#").trim().toUpperCase();
                holder.getTitleView().setTextColor(Color.parseColor(leftColor));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Each try block stops at its first failure: an unparseable right color such as "red1"
        // skips the accessory binding that follows, while the content text and click state set
        // before it stay.
        if (item.getRightContent() != null) {
            try {
                holder.getContentView().setText(item.getRightContent().getText());
                // A click value of 1 makes the right content clickable; any other value, including
                // 0, removes the listener and clickability.
                if (item.getRightContent().getClick() == 1) {
                    // The captured item is the one bound to this holder now; rebinding replaces
                    // the listener, so a recycled row always reports its current item.
                    holder.getContentView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            NBSActionInstrumentation.onClickEventEnter(view, this);
                            if (listener != null) {
                                listener.onItemClick(item);
                            }
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });
                } else {
                    // A reused holder keeps the listener of the item it showed before.
                    holder.getContentView().setOnClickListener(null);
                    holder.getContentView().setClickable(false);
                }
                // Without a color the content keeps whatever text color the view already had. A
                // value such as " 0x3399cc" becomes "#3399CC" after replace, trim and
                // upper-casing, and parses as an opaque color.
                if (item.getRightContent().getColor() != null) {
                    String rightColor = item.getRightContent().getColor().toLowerCase().replace("0x", "#").trim().toUpperCase();
                    holder.getContentView().setTextColor(Color.parseColor(rightColor));
                }
                // The action view is the extra text button of this layout; its text is set even
                // when no accessory color is given.
                if (item.getRightContent().getAccessory() != null) {
                    holder.getActionView().setText(item.getRightContent().getAccessory().getText());
                    try {
                        if (item.getRightContent().getAccessory().getColor() != null) {
                            String accessoryColor = item.getRightContent().getAccessory().getColor().toLowerCase().replace("0x", "#").trim().toUpperCase();
                            holder.getActionView().setTextColor(Color.parseColor(accessoryColor));
                        }
                        // openState 1 enables the accessory button and routes taps to
                        // onAccessoryClick; any other value leaves it with no listener and
                        // unclickable, which also clears one left by a reused holder.
                        if (item.getRightContent().getAccessory().getOpenState() == 1) {
                            holder.getActionView().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    NBSActionInstrumentation.onClickEventEnter(view, this);
                                    if (listener != null) {
                                        listener.onAccessoryClick(item);
                                    }
                                    NBSActionInstrumentation.onClickEventExit();
                                }
                            });
                        } else {
                            holder.getActionView().setOnClickListener(null);
                            holder.getActionView().setClickable(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     *
     * @param holder 绑定SwitchViewHolder样式数据
     * @param item 绑定数据
     */
    private void bindSwitchStyle(SwitchViewHolder holder, Curriculum.CustomItem item) {
        // Detached first so that setChecked below is not reported to the listener of the item this
        // reused holder showed before.
        holder.getSwitchButton().setOnCheckedChangeListener(null);
        if (item.getLeftContent() != null) {
            try {
                holder.getTitleView().setText(item.getLeftContent().getLeftText());
                if (item.getLeftContent().getColor() != null) {
                    String leftColor = item.getLeftContent().getColor().toLowerCase().replace("0x", "#").trim().toUpperCase();
                    holder.getTitleView().setTextColor(Color.parseColor(leftColor));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (item.getRightContent() != null) {
            try {
                holder.getContentView().setText(item.getRightContent().getText());
                if (item.getRightContent().getClick() == 1) {
                    holder.getContentView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            NBSActionInstrumentation.onClickEventEnter(view, this);
                            if (listener != null) {
                                listener.onItemClick(item);
                            }
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });
                } else {
                    // A reused holder keeps the listener of the item it showed before.
                    holder.getContentView().setOnClickListener(null);
                    holder.getContentView().setClickable(false);
                }
                if (item.getRightContent().getColor() != null) {
                    String rightColor = item.getRightContent().getColor().toLowerCase().replace("0x", "#").trim().toUpperCase();  //字体颜色
                    holder.getContentView().setTextColor(Color.parseColor(rightColor));
                }
                if (item.getRightContent().getAccessory() != null) {
                    // openState 1 shows the switch on, any other value off. The new listener is
                    // attached only after setChecked, so the bound state is not reported back as a
                    // user change.
                    boolean open = item.getRightContent().getAccessory().getOpenState() == 1;
                    holder.getSwitchButton().setChecked(open);
                    // Reports each later toggle with the new checked value. The item's openState
                    // is not updated here, so keeping the state in step is up to the listener.
                    holder.getSwitchButton().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                            if (listener != null)
                                listener.onSwitchChanged(item,isChecked);
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     *
     * @param holder 绑定DefaultViewHolder样式数据
     * @param item 绑定数据
     */
    private void bindDefaultStyle(DefaultViewHolder holder, Curriculum.CustomItem item) {
        if (item.getLeftContent() != null) {
            try {
                holder.getTitleView().setText(item.getLeftContent().getLeftText());
                if (item.getLeftContent().getColor() != null) {
                    String leftColor = item.getLeftContent().getColor().toLowerCase().replace("0x", "#").trim().toUpperCase();
                    holder.getTitleView().setTextColor(Color.parseColor(leftColor));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (item.getRightContent() != null) {
            try {
                holder.getContentView().setText(item.getRightContent().getText());
                if (item.getRightContent().getClick() == 1) {
                    // The arrow is drawn at the end side of the content text only for clickable
                    // rows; relative placement follows layout direction, so in right-to-left
                    // layouts it sits on the left.
                    holder.getContentView().setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_right_arrow, 0);
                    holder.getContentView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            NBSActionInstrumentation.onClickEventEnter(view, this);
                            if (listener != null)
                                listener.onItemClick(item);
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });
                }
                else {
                    // Clears an arrow and the listener left on a reused holder by an earlier
                    // clickable item.
                    holder.getContentView().setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                    holder.getContentView().setOnClickListener(null);
                    holder.getContentView().setClickable(false);
                }
                // As in the other binds, a missing color leaves the text color unchanged, and a
                // parse failure is caught below after the text, arrow and listener are already
                // set.
                if (item.getRightContent().getColor() != null) {
                    String rightColor = item.getRightContent().getColor().toLowerCase().replace("0x", "#").trim().toUpperCase();  //字体颜色
                    holder.getContentView().setTextColor(Color.parseColor(rightColor));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // A row without right content keeps no text, arrow or listener of an earlier row.
            holder.getContentView().setText(null);
            holder.getContentView().setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            holder.getContentView().setOnClickListener(null);
            holder.getContentView().setClickable(false);
        }
    }

    /**
     * Replaces any earlier listener; passing null stops all forwarding of row events.
     */
    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * Each callback receives the bound item: onItemClick comes from a right content with click 1,
     * onAccessoryClick from the accessory button with openState 1, and onSwitchChanged from every
     * switch toggle after binding.
     */
    public interface ItemActionListener {

        void onAccessoryClick(Curriculum.CustomItem item);

        void onSwitchChanged(Curriculum.CustomItem item, boolean isChecked);

        void onItemClick(Curriculum.CustomItem item);
    }

    /**
     * 第一种布局，文字+点击事件
     */
    public class DefaultViewHolder extends RecyclerView.ViewHolder {

        private AppCompatTextView titleView;

        private AppCompatTextView contentView;

        /**
         * Both views are looked up once here and reused on every bind of this holder.
         */
        public DefaultViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.left_tv);
            contentView = itemView.findViewById(R.id.left_content);
        }

        public AppCompatTextView getTitleView() {
            return titleView;
        }

        public AppCompatTextView getContentView() {
            return contentView;
        }
    }

    /**
     * 第二种布局：文字+文字点击事件Icon
     */
    public class AccessoryTextViewHolder extends RecyclerView.ViewHolder {

        private AppCompatTextView titleView;

        private AppCompatTextView contentView;

        private AppCompatTextView actionView;

        /**
         * Uses the same title and content ids as the default layout, plus the btn_right text
         * button that serves as the accessory.
         */
        public AccessoryTextViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.left_tv);
            contentView = itemView.findViewById(R.id.left_content);
            actionView = itemView.findViewById(R.id.btn_right);
        }

        public AppCompatTextView getTitleView() {
            return titleView;
        }

        public AppCompatTextView getContentView() {
            return contentView;
        }

        public AppCompatTextView getActionView() {
            return actionView;
        }
    }

    /**
     * 第三种布局：文字+开关点击Icon
     */
    public class SwitchViewHolder extends RecyclerView.ViewHolder {

        private AppCompatTextView titleView;

        private AppCompatTextView contentView;

        private SwitchButton switchButton;

        /**
         * The switch_btn view is assigned as a SwitchButton, so the layout must hold that type at
         * that id or construction fails with a ClassCastException.
         */
        public SwitchViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.left_tv);
            contentView = itemView.findViewById(R.id.left_content);
            switchButton = itemView.findViewById(R.id.switch_btn);
        }

        public SwitchButton getSwitchButton() {
            return switchButton;
        }

        public AppCompatTextView getTitleView() {
            return titleView;
        }

        public AppCompatTextView getContentView() {
            return contentView;
        }
    }
}
