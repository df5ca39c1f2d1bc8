/*
 * Shows a dialog telling a user under 14 to read a rules document with a guardian, then records
 * their choice. The message text is built with spans so that only the bracketed title is blue and
 * opens the agreement page in the app's link opener. Both buttons share one listener that
 * dismisses the dialog, stores the accept or reject decision through PrivacyPolicyHelper and then
 * notifies it. Each lifecycle override wraps its super call in paired NBS instrumentation calls,
 * and the same fixed class-name literal is passed to every one of them.
 */
package app.teenager;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatDialogFragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.activity.PrivacyPolicyHelper;
import com.elnoren.webkit.WebLink;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import app.web.LinkOpener;

/**
 * 青少年保护提示弹窗
 */
@NBSInstrumented
public class TeenagerProtectDialogFragment extends AppCompatDialogFragment {

    /**
     * These views are null until onViewCreated looks them up in the inflated layout.
     */
    public TextView messageView;
    public TextView acceptButton;
    public TextView notAcceptButton;
    public NBSTraceUnit traceUnit;

    /**
     * The Enter and Exit calls bracket every click. An id other than the two buttons does nothing
     * between them. The decision is stored before the notify call, so anything reacting to the
     * notification runs after the choice has been recorded.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            int id = v.getId();
            if (id == R.id.tv_accept) {
                dismiss();
                PrivacyPolicyHelper.agreeTeenagerPolicy(requireContext());
                PrivacyPolicyHelper.notifyAgreed();
            } else if (id == R.id.tv_not_accept) {
                dismiss();
                PrivacyPolicyHelper.rejectTeenagerPolicy(requireContext());
                PrivacyPolicyHelper.notifyRejected();
            }
            NBSActionInstrumentation.onClickEventExit();
        }
    };

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dialog's window exists by this point, so the custom background drawable can replace
        // the default window background here.
        Window window = getDialog().getWindow();
        window.setBackgroundDrawableResource(R.drawable.privacy_policy_dialog_background);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The begin and end calls bracket only the layout inflation.
        NBSFragmentSession.fragmentOnCreateViewBegin(TeenagerProtectDialogFragment.class.getName(),
                "com.elnoren.mobile.activity.TeenagerProtectDialogFragment", container);
        View view = inflater.inflate(R.layout.fragment_dialog_teenager_protect, container, false);
        NBSFragmentSession.fragmentOnCreateViewEnd(TeenagerProtectDialogFragment.class.getName(),
                "com.elnoren.mobile.activity.TeenagerProtectDialogFragment");
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The message id comes from the com.fanzhou R class, not the app's own R, so the inflated
        // layout must use that id.
        messageView = view.findViewById(com.fanzhou.R.id.tv_message);
        acceptButton = view.findViewById(R.id.tv_accept);
        acceptButton.setOnClickListener(clickListener);
        notAcceptButton = view.findViewById(R.id.tv_not_accept);
        notAcceptButton.setOnClickListener(clickListener);
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // The first string is 21 characters and the bracketed title is 23, so offsets 21 to 44
        // cover exactly the title. Editing either string means updating both setSpan ranges.
        ssb.append("由于您未满14周岁，请和您的监护人共同阅读")
                .append("《学习通未成年人个人信息保护规则及监护人须知》");
        // 0xFF0099FF is an opaque ARGB colour. With an inclusive start and an exclusive end, text
        // appended at offset 44 later does not join the span.
        ssb.setSpan(new ForegroundColorSpan(0xFF0099FF), 21, 44, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                NBSActionInstrumentation.onClickEventEnter(widget, this);
                // The agreement page is opened with a fixed URL through the shared LinkOpener
                // handler, not a browser intent.
                LinkOpener.getInstance().getHandler().open(getContext(), new WebLink().setUrl("https://home.example/agree/agreement?appId=1000&type=4"));
                NBSActionInstrumentation.onClickEventExit();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // ClickableSpan underlines its text by default. This turns that off so the link is
                // shown by colour alone.
                ds.setUnderlineText(false);
            }
        }, 21, 44, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // Appended after the spans, so this sentence keeps the default colour and is not
        // clickable.
        ssb.append("，确认已获得监护人同意后，再使用app学习，点击监护人同意，即表示您和您的监护人同意并接受全部条款。");
        messageView.setText(ssb);
        // Without LinkMovementMethod a ClickableSpan never receives taps. The transparent
        // highlight hides the selection flash when the link is pressed.
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
        messageView.setHighlightColor(Color.TRANSPARENT);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and ends after it, so the measured span covers the
        // framework's own creation work.
        NBSTraceEngine.startTracingInFragment(TeenagerProtectDialogFragment.class.getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(TeenagerProtectDialogFragment.class.getName());
    }

    @Override
    public void onPause() {
        // The pause is reported before super.onPause runs, the opposite order to resume and start.
        NBSFragmentSession.getInstance().fragmentSessionPause(TeenagerProtectDialogFragment.class.getName(), this);
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(TeenagerProtectDialogFragment.class.getName(),
                "com.elnoren.mobile.activity.TeenagerProtectDialogFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(TeenagerProtectDialogFragment.class.getName(),
                "com.elnoren.mobile.activity.TeenagerProtectDialogFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(TeenagerProtectDialogFragment.class.getName(),
                        "com.elnoren.mobile.activity.TeenagerProtectDialogFragment", this);
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(TeenagerProtectDialogFragment.class.getName(),
                "com.elnoren.mobile.activity.TeenagerProtectDialogFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, TeenagerProtectDialogFragment.class.getName());
        super.setUserVisibleHint(isVisibleToUser);
    }
}
