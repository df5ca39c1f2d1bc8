/*
 * Shows the user's name and invite code in a dialog, with the code also drawn as a QR image.
 * newInstance stores the data in the arguments Bundle, and onCreateView reads it back. encode
 * turns the text into a fixed-size black-and-white bitmap with zxing.
 */
package com.elnoren.study.mine;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.group.UserProfile;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.Serializable;

/**
 * The user's QR card: name, a QR code of the invite code, and the code itself.
 */
public class QrcodeDialogFragment extends DialogFragment {

    /**
     * Width and height in pixels of the QR bitmap; the pixel array holds 480 × 480 = 230,400 ints.
     */
    private static final int QR_SIZE = 480;

    /**
     * Serializable so that it fits in the arguments Bundle, which Android keeps when it recreates
     * the fragment.
     */
    public static class Params implements Serializable {
        public String name;
        public String inviteCode;

        /**
         * Copies only the name and invite code, so the dialog keeps no reference to the profile.
         */
        public static Params create(UserProfile profile) {
            Params params = new Params();
            params.name = profile.getName();
            params.inviteCode = profile.getInviteCode();
            return params;
        }
    }

    /**
     * Always create the dialog through here: onCreateView expects the "params" argument that this
     * method sets.
     */
    public static QrcodeDialogFragment newInstance(Params params) {
        Bundle args = new Bundle();
        args.putSerializable("params", params);
        QrcodeDialogFragment fragment = new QrcodeDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Without the arguments set by newInstance, getArguments() is null and this line throws.
        Params params = (Params) getArguments().getSerializable("params");
        View view = inflater.inflate(R.layout.dialog_qrcode, container, false);
        ((TextView) view.findViewById(R.id.tv_name)).setText(params.name);
        ((TextView) view.findViewById(R.id.tv_invite_code)).setText(params.inviteCode);
        // The name and code are already shown before encoding, so they are in place even if the
        // image fails.
        try {
            ((ImageView) view.findViewById(R.id.iv_qrcode)).setImageBitmap(encode(params.inviteCode));
        } catch (WriterException e) {
            // When encoding fails, the dialog is asked to close instead of showing a blank image.
            dismiss();
        }
        return view;
    }

    /**
     * Package-level and static, so other code in this package can reuse it without a fragment.
     */
    static Bitmap encode(String text) throws WriterException {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE);
        int[] pixels = new int[QR_SIZE * QR_SIZE];
        for (int y = 0; y < QR_SIZE; y++) {
            for (int x = 0; x < QR_SIZE; x++) {
                // Row-major layout: the pixel at x=3, y=2 goes to index 2 × 480 + 3 = 963. A set
                // module is black and every other pixel is white.
                pixels[y * QR_SIZE + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        // ARGB_8888 keeps the opaque black and white exactly, at 4 bytes per pixel.
        return Bitmap.createBitmap(pixels, QR_SIZE, QR_SIZE, Bitmap.Config.ARGB_8888);
    }
}
