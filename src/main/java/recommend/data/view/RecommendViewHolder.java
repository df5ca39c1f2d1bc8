/*
 * Binds one recommended note into a recycled list row. The constructor looks up every child view
 * once. bind() first resets them through hideAll() so nothing from the previous item carries over.
 * It then fills a source header for source types 1 and 2, or an author header otherwise, followed
 * by the title, the trimmed text, images or video, the first attachment, and the reply and praise
 * counters. A null resource or one without RecommendNote contents leaves the header, content and
 * buttons hidden. The static helpers trimContent, formatCount and formatTime turn raw values into
 * display strings.
 */
package recommend.data.view;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.attachment.Attachment;
import com.elnoren.mobile.attachment.view.AttachmentViewLayout;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.study.home.mainpage2.recommend.MainRecommendImageLayout;
import com.elnoren.mobile.study.home.mainpage2.recommend.ZhiVideoView;
import com.elnoren.mobile.study.home.mainpage2.recommend.bean.ImageItem;
import com.elnoren.mobile.study.home.mainpage2.recommend.bean.RecommendNote;
import com.elnoren.study.account.AccountManager;

import app.mobile.social.follow.FollowManager;
import app.mobile.base.util.TextUtil;
import app.mobile.base.util.ImageUrl;
import app.mobile.feature.study.home.recommend.data.HotTagSpan;
import app.common.util.ImageLoader;
import app.common.util.StringUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RecommendViewHolder extends RecyclerView.ViewHolder {

    public View topContainer;

    public ImageView avatarView;
    public TextView nameText;

    public View tagContainer;
    public TextView noteTagText;
    public View tagDivider;
    public TextView timeText;
    public ImageView followIcon;
    public ImageView startIcon;
    public ImageView deleteIcon;


    // 主体内容
    public View contentContainer;
    public TextView titleText;
    public TextView contentText;

    public MainRecommendImageLayout imageLayout;
    public ZhiVideoView videoView;

    public AttachmentViewLayout attachmentLayout;

    /**
     * Shows the total attachment count, while attachmentLayout shows only the first attachment.
     */
    public View attCountContainer;
    public TextView attCountText;

    // 底部操作栏
    public View bottomButtons;

    /**
     * bindContent fills button 2 with the reply count and button 3 with the praise icon and count;
     * nothing here sets button 1's text.
     */
    public RelativeLayout button1Layout;
    public TextView button1Text;
    public RelativeLayout button2Layout;
    public TextView button2Text;
    public RelativeLayout button3Layout;
    public ImageView button3Icon;
    public TextView button3Text;

    public View dividerView;

    public RecommendViewHolder(@NonNull View itemView) {
        super(itemView);
        bindViews();
    }

    /**
     * Collapses each run of two or more line breaks, with only whitespace between them, into one
     * break, then trims both ends: "a\n\n \nb\n" becomes "a\nb". Empty input, or a result left
     * empty after trimming, gives "", and if the pattern step throws, the untouched text is
     * returned.
     */
    public static String trimContent(String text) {
        if (TextUtil.isEmpty(text)) {
            return "";
        }
        try {
            Pattern pattern = Pattern.compile("(\r?\n(\\s*\r?\n)+)");
            Matcher matcher = pattern.matcher(text);
            String result = matcher.replaceAll("\n");
            result = result.trim();
            if (StringUtils.isEmpty(result)) {
                return "";
            }
            if (!StringUtils.isEmpty(result) && (result.charAt(0) == '\n')) {
                result = result.substring(1);
            }
            if (!StringUtils.isEmpty(result) && (result.charAt(result.length() - 1) == '\n')) {
                result = result.substring(0, result.length() - 1);
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return text;
        }
    }

    /**
     * Each id must exist in the inflated row layout; otherwise findViewById returns null and the
     * first setVisibility in hideAll throws.
     */
    private void bindViews() {
        topContainer = itemView.findViewById(R.id.top_container);

        avatarView = itemView.findViewById(R.id.iv_avatar);
        nameText = itemView.findViewById(R.id.tv_name);

        tagContainer = itemView.findViewById(R.id.ll_tag_container);
        noteTagText = itemView.findViewById(R.id.tv_note_tag);
        tagDivider = itemView.findViewById(R.id.tag_divider);
        timeText = itemView.findViewById(R.id.tv_note_time);
        followIcon = itemView.findViewById(R.id.iv_follow);
        startIcon = itemView.findViewById(R.id.iv_start);
        deleteIcon = itemView.findViewById(R.id.iv_del);

        contentContainer = itemView.findViewById(R.id.content_container);
        titleText = itemView.findViewById(R.id.tv_title);
        contentText = itemView.findViewById(R.id.tv_content);

        imageLayout = itemView.findViewById(R.id.image_container);
        videoView = itemView.findViewById(R.id.image_zhi_video);

        attachmentLayout = itemView.findViewById(R.id.view_attachments);
        attCountContainer = itemView.findViewById(R.id.ll_att_count);
        attCountText = itemView.findViewById(R.id.tv_att_count);

        bottomButtons = itemView.findViewById(R.id.view_bottom_buttons);

        button1Layout = itemView.findViewById(R.id.rl_btn1);
        button1Text = itemView.findViewById(R.id.tv_btn1);
        button2Layout = itemView.findViewById(R.id.rl_btn2);
        button2Text = itemView.findViewById(R.id.tv_btn2);
        button3Layout = itemView.findViewById(R.id.rl_btn3);
        button3Icon = itemView.findViewById(R.id.iv_btn3);
        button3Text = itemView.findViewById(R.id.tv_btn3);

        dividerView = itemView.findViewById(R.id.view_divider);
    }

    /**
     * A recycled holder still shows the last item's state, so every view returns to its default
     * here and later steps switch on only what the new item needs. Note that tagContainer is reset
     * to visible and button3's icon to the default praise image.
     */
    private void hideAll() {
        topContainer.setVisibility(View.GONE);

        titleText.setVisibility(View.GONE);
        contentText.setVisibility(View.GONE);
        tagContainer.setVisibility(View.VISIBLE);
        noteTagText.setVisibility(View.GONE);
        tagDivider.setVisibility(View.GONE);

        imageLayout.setVisibility(View.GONE);
        attachmentLayout.setVisibility(View.GONE);
        videoView.setVisibility(View.GONE);
        attCountContainer.setVisibility(View.GONE);

        dividerView.setVisibility(View.GONE);
        contentContainer.setVisibility(View.GONE);

        button3Icon.setImageResource(R.drawable.dynamic_prise);

        followIcon.setVisibility(View.GONE);
        startIcon.setVisibility(View.GONE);

        bottomButtons.setVisibility(View.GONE);
    }

    public void bind(Resource resource, int position) {
        hideAll();
        if (resource == null) {
            return;
        }
        if (!(resource.getContents() instanceof RecommendNote)) {
            return;
        }
        RecommendNote content = (RecommendNote) resource.getContents();
        // Position 0 hides the divider so the first row has none above it.
        dividerView.setVisibility((position == 0) ? View.GONE : View.VISIBLE);
        // Source types 1 and 2 get the source header with post and contributor counts; any other
        // value shows the note's author.
        if ((resource.getSourceType() == 1)
                || (resource.getSourceType() == 2)) {
            bindSourceHeader(content, resource.getSourceLogo(), resource.getSourceType());
        } else {
            bindAuthor(content);
        }
        // A top value of 1 puts the hot tag in front of the title.
        bindContent(content, resource.getSourceType(), (resource.getTop() == 1));
    }

    private void bindAuthor(RecommendNote content) {
        avatarView.setImageResource(R.drawable.ic_group_head_item);
        ImageLoader.load(avatarView.getContext(),
                ImageUrl.withSize(content.getCoverImg(), 120),
                avatarView, R.drawable.ic_group_head_item);

        nameText.setText(content.getCreaterName());
        timeText.setText(formatTime(content.getUpdateTime()));

        // For notes by someone else, the follow state is read from FollowManager, stored on the
        // note with setFollow and shown as a follow icon; the viewer's own notes get no icon.
        String puid = AccountManager.getInstance().getAccount().getPuid();
        if (StringUtils.isEqual(puid, content.getCreaterPuid())) {
            followIcon.setVisibility(View.GONE);
        } else {
            boolean isFollowed = FollowManager.get(itemView.getContext())
                    .isFollowed("" + content.getCreaterPuid());
            content.setFollow(isFollowed);
            followIcon.setImageResource(isFollowed ? R.drawable.ic_main_recommend_focused
                    : R.drawable.ic_main_recommend_add_focus);
            followIcon.setVisibility(View.VISIBLE);
        }
        topContainer.setVisibility(View.VISIBLE);
    }

    private void bindSourceHeader(RecommendNote content, String url, int type) {
        // Type 1 reads the w counters and type 2 the z counters, both copied onto each note by
        // parseRecommendList.
        if (type == 1) {
            avatarView.setImageResource(R.drawable.ic_main_recommend_micro_read);
            nameText.setText(R.string.string_home_tab_micro_read);
            ImageLoader.load(avatarView.getContext(),
                    ImageUrl.withSize(url, 120),
                    avatarView, R.drawable.ic_main_recommend_micro_read);

            noteTagText.setText(formatCount(content.getwCardNumber()) + "帖子");
            noteTagText.setVisibility(View.VISIBLE);
            timeText.setText(formatCount(content.getwContributorNumber()) + "人投稿");
            timeText.setVisibility(View.VISIBLE);

            // formatCount returns "" for zero, so when both counts are zero the tag row is hidden
            // rather than showing bare suffixes.
            tagContainer.setVisibility(
                    ((content.getwCardNumber() > 0) || (content.getwContributorNumber() > 0))
                            ? View.VISIBLE : View.GONE);
        } else if (type == 2) {
            avatarView.setImageResource(R.drawable.ic_main_recommend_zhi_video);
            nameText.setText(R.string.string_home_tab_zhi_video);
            ImageLoader.load(avatarView.getContext(),
                    ImageUrl.withSize(url, 120),
                    avatarView, R.drawable.ic_main_recommend_zhi_video);

            noteTagText.setText(formatCount(content.getzCardNumber()) + "帖子");
            noteTagText.setVisibility(View.VISIBLE);
            timeText.setText(formatCount(content.getzContributorNumber()) + "人投稿");
            timeText.setVisibility(View.VISIBLE);

            tagContainer.setVisibility(
                    ((content.getzCardNumber() > 0) || (content.getzContributorNumber() > 0))
                            ? View.VISIBLE : View.GONE);
        }
        tagDivider.setVisibility(View.VISIBLE);
        startIcon.setVisibility(View.VISIBLE);
        topContainer.setVisibility(View.VISIBLE);
    }

    private void bindContent(RecommendNote content, int sourceType, boolean isTop) {
        if (TextUtil.isNotEmpty(content.getTitle())) {
            // Line breaks are removed so the title stays a single paragraph.
            String title = content.getTitle().replaceAll("\n", "");
            titleText.setText(isTop ? highlightTag(title) : title);
            titleText.setVisibility(View.VISIBLE);
        } else {
            titleText.setVisibility(View.GONE);
        }
        String text = trimContent(content.getContent());

        contentText.setText(text);
        contentText.setVisibility(TextUtil.isNotEmpty(text) ? View.VISIBLE : View.GONE);
        // This reads the visibility set just above: the title gets 2 lines when body text shows
        // beneath it and 3 when it does not.
        titleText.setMaxLines(contentText.getVisibility() == View.VISIBLE ? 2 : 3);

        if ((content.getImageItems() != null) && !content.getImageItems().isEmpty()) {
            bindImages(content.getImageItems(), sourceType);
        }
        // Only a non-null list touches the attachment views; an empty one leaves the layout hidden
        // and the count row gone.
        if (content.getAttachment() != null) {
            bindAttachments(content.getAttachment());
            int count = content.getAttachment().size();
            attCountText.setText(String.format("共%d个附件", count));
            attCountContainer.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        }
        // Zero counts show fixed labels, because formatCount would return an empty string for
        // them.
        button2Text.setText((content.getReply_count() > 0)
                ? formatCount(content.getReply_count()) : "评论");
        button3Icon.setImageResource((content.getIsPraise() == 1)
                ? R.drawable.ic_main_recommend_prised : R.drawable.ic_main_recommend_prise);
        button3Text.setText((content.getPraiseCount() > 0)
                ? formatCount(content.getPraiseCount()) : "赞");
        bottomButtons.setVisibility(View.VISIBLE);

        contentContainer.setVisibility(View.VISIBLE);
    }

    /**
     * For source type 2, a video in the first slot shows only the video view; otherwise every
     * item, videos included, goes to imageLayout.
     */
    private void bindImages(List<ImageItem> list, int sourceType) {
        if ((sourceType == 2)
                && (list != null) && !list.isEmpty()) {
            ImageItem image = list.get(0);
            if (image.isVideo()) {
                videoView.setData(image);
                videoView.setVisibility(View.VISIBLE);
                return;
            }
        }
        imageLayout.setImages(list);
        imageLayout.setVisibility(View.VISIBLE);
    }

    private void bindAttachments(List<Attachment> list) {
        if (!list.isEmpty()) {
            // Only the first attachment is shown; the count row in bindContent reports the full
            // number. The emptiness check above keeps subList(0, 1) from throwing.
            List<Attachment> subList = list.subList(0, 1);
            attachmentLayout.setAttachmentList(subList);
            attachmentLayout.setVisibility(View.VISIBLE);
        }
    }

    private SpannableString highlightTag(String title) {
        // Two spaces are prepended and the span covers only the first, so the second separates the
        // hot tag from the title text.
        SpannableString spannableString = new SpannableString("  " + title);
        HotTagSpan tagSpan = new HotTagSpan(itemView.getContext(),
                R.drawable.ic_main_recommed_hot_tag);
        spannableString.setSpan(tagSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }


    /**
     * Below 10000 the plain number is returned, and above 100000 a fixed "10万+". In between, the
     * count is divided by 10000 and rounded half-up to one decimal: 12345 gives 1.2345, then 1.2,
     * then "1.2万". 10000 gives "1.0万" because doubleValue keeps the .0, and exactly 100000 gives
     * "10.0万". Zero or negative counts give "".
     */
    public static String formatCount(int count) {
        if (count <= 0) {
            return "";
        }
        if (count < 10000) {
            return "" + count;
        }
        if (count > 100000) {
            return "10万+";
        }
        double value = (double) count / 10000;
        BigDecimal bigDecimal = BigDecimal.valueOf(value);
        return bigDecimal.setScale(1, RoundingMode.HALF_UP).doubleValue() + "万";
    }

    /**
     * Formats epoch milliseconds as month-day hour:minute in the default time zone, building a new
     * formatter on each call; zero or negative values give "".
     */
    public static String formatTime(long timestamp) {
        if (timestamp > 0) {
            SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
            return format.format(timestamp);
        }
        return "";
    }

}
