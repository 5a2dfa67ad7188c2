/*
 * Request and runtime helpers. One check combines a classic permission grant with the matching app
 * op. Other helpers test whether an HTTP method carries a body and build JSON request headers,
 * including a hashed verification token. The last two start and end system trace sections on
 * supported API levels.
 */
package app.hud.api;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Trace;

import events.ServiceStateEvent;

import java.util.HashMap;
import java.util.Map;

import util.HashUtil;

public class RequestUtils {

    public static ServiceStateEvent sharedListener;

    public static int checkPermissionOp(Context ctx, String perm) {
        int pid = android.os.Process.myPid();
        int uid = android.os.Process.myUid();
        String pkg = ctx.getPackageName();

        // Returns -1 at once when the permission itself is not granted to this process.
        int granted = ctx.checkPermission(perm, pid, uid);
        if (granted == PackageManager.PERMISSION_DENIED) return -1; // denied

        // Use AppOpsManager if platform supports it; else return granted
        String op = (Build.VERSION.SDK_INT >= 23) ? AppOpsManager.permissionToOp(perm) : null;
        // With no app op for the permission, which is always the case below API 23, a granted
        // permission means 0.
        if (op == null) return 0; // granted

        // A null package name falls back to the first package sharing this uid.
        if (pkg == null) {
            String[] pkgs = ctx.getPackageManager().getPackagesForUid(uid);
            if (pkgs != null && pkgs.length > 0) {
                pkg = pkgs[0];
            } else {
                return -1; // denied (unknown package)
            }
        }

        // noteProxyOpNoThrow records the op use and returns a mode instead of throwing.
        int opMode = (Build.VERSION.SDK_INT >= 23)
                ? ctx.getSystemService(AppOpsManager.class).noteProxyOpNoThrow(op, pkg)
                : AppOpsManager.MODE_IGNORED;

        // -2 means the permission is granted but the app op mode is not MODE_ALLOWED.
        return (opMode == AppOpsManager.MODE_ALLOWED) ? 0 : -2; // granted, else denied by app op
    }

    public static boolean requiresBody(String method) {
        // The comparison is case-sensitive, so "get" counts as needing a body.
        return !method.equals("GET") && !method.equals("HEAD");
    }

    public static Map<String, String> buildHeaders(String body, String deviceId, String authToken, boolean beta) {
        Map<String, String> h = new HashMap<>();
        h.put("content-type", "application/json; charset=utf-8");
        h.put("User-Agent", "HUD Speed/PRO/53.6");
        h.put("x-uuid", deviceId);
        h.put("x-salt-id", beta ? "1" : "4");
        // The same beta flag chooses both x-salt-id and the suffix hashed into the token,
        // keeping the two consistent.
        h.put("x-cv-token", HashUtil.hash(body + deviceId + HashUtil.salt(beta)));
        h.put("x-auth-fp", HashUtil.fingerprint());
        // A null or empty token leaves the x-auth-token header out entirely.
        if (authToken != null && !authToken.isEmpty())
            h.put("x-auth-token", authToken);
        return h;
    }

    /**
     * beginTrace and endTrace must be paired on the same thread. Below API 18 both do nothing.
     */
    public static void beginTrace(String sectionName) {
        if (Build.VERSION.SDK_INT >= 18) {
            Trace.beginSection(sectionName);
        }
    }

    public static void endTrace() {
        if (Build.VERSION.SDK_INT >= 18) {
            Trace.endSection();
        }
    }
}
