/*
 * Builds GET addresses for roster person searches under one base path; appendQueryParameter
 * encodes each value, so keywords may hold spaces or Chinese text.
 */
package app.core.main;

import android.content.Context;
import android.net.Uri;

import com.elnoren.study.account.AccountManager;

/**
 * The addresses of the person searches that are fetched by URL.
 */
public class UrlBuilder {

    public static final String ROSTER_URL = "https://useryd.app.example/apis/roster/";

    /** A page of the persons whose name or phone holds the keyword. */
    public static String getSearchPersonUrl(String keyword, int page, int pageSize) {
        // page and pageSize are sent as given, with no range check.
        return Uri.parse(ROSTER_URL + "searchRosterUser").buildUpon().appendQueryParameter("keyword", keyword)
                .appendQueryParameter("page", String.valueOf(page)).appendQueryParameter("pageSize", String.valueOf(pageSize))
                .build().toString();
    }

    /** The persons of the units' organisations (fids, comma-joined) whose name or phone holds the keyword. */
    public static String buildStructureSearchUrl(Context context, String fids, String keyword) {
        // Needs a signed-in account for its puid, and always asks for page 1 with a pageSize of
        // 100.
        return Uri.parse(ROSTER_URL + "searchRosterUser4Client").buildUpon().appendQueryParameter("fids", fids)
                .appendQueryParameter("keyword", keyword)
                .appendQueryParameter("puid", AccountManager.getInstance().getAccount().getPuid())
                .appendQueryParameter("page", "1").appendQueryParameter("pageSize", "100").build().toString();
    }
}
