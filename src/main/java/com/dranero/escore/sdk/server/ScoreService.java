/*
 * Queries, spends and adds to the user's score on the server, and reports each outcome to the
 * UpdateScordNotifier given to setListener. getScore, consumeScore and addScore share one pattern:
 * check the network, post uuid-based parameters through HttpHelper.postUrlSecondary, read status
 * and data from the JSON reply, then call the listener with a type code. The codes are 1 for get,
 * 2 for consume and 3 for add. Transport and parse failures go through reportNoNetwork, while an
 * "error" status passes on the server's own code and message. The listener runs on whatever thread
 * called the method.
 */
package com.dranero.escore.sdk.server;

import android.content.Context;

import com.AlsaLia.net.engine.LogUtil;
import com.dranero.escore.sdk.http.HttpHelper;
import com.dranero.escore.sdk.util.DeviceInfo;
import com.dranero.escore.sdk.util.DeviceUtil;
import com.dranero.escore.sdk.util.Util;
import com.dranero.escore.sdk.widget.UpdateScordNotifier;
import com.dranero.escore.sdk.widget.WallInfo;

import org.json.JSONObject;

public class ScoreService {
    /**
     * Null until setListener is called. Without a listener, requests are still sent but every
     * outcome is dropped.
     */
    private UpdateScordNotifier listener = null;

    /**
     * On "ok" the listener receives the current score and unit, with 0 as the change because a
     * query alters nothing.
     */
    public void getScore(Context context) {
        String url = "http://sdk.escore.example/EScore_Service/visit/uuid_getScoreE.do";
        boolean network = DeviceInfo.isNetworkAvailable(context);
        if (!network) {
            reportNoNetwork(1);
        } else {
            String postParam = "uuid=" + DeviceUtil.getUuid(context);
            byte[] bytes = HttpHelper.postUrlSecondary(context, url, postParam);
            if (bytes != null) {
                try {
                    JSONObject returnJson = Util.Bytes2Json(bytes);
                    LogUtil.debug("[SDK]", "getScoreFromServer returnJson: "
                            + returnJson.toString());
                    String status = returnJson.getString("status");
                    JSONObject data = returnJson.getJSONObject("data");
                    if (data == null) {
                        return;
                    }

                    // A status other than "ok" or "error" reaches no one, and the listener is not
                    // called.
                    if (status.equalsIgnoreCase("ok")) {
                        int score = data.getInt("score");
                        String unit = data.getString("unit");
                        if (listener != null) {
                            listener.updateScoreSuccess(1, score, 0, unit);
                        }
                    } else if (status.equalsIgnoreCase("error")) {
                        int code = data.getInt("code");
                        // An error whose message is null or blank ends silently, without calling
                        // the listener.
                        String message = data.getString("message");
                        if (message == null || message.trim().equals(""))
                            return;

                        if (listener != null) {
                            listener.updateScoreFailed(1, code, message);
                        }
                    }
                } catch (Exception e) {
                    // A missing key or a non-numeric value throws here and is reported as code
                    // 404, the same as a lost connection, so the listener cannot tell the two
                    // apart.
                    LogUtil.error("[ERR]", "getScoreFromServer: " + e);
                    reportNoNetwork(1);
                }
            } else {
                // A null reply from postUrlSecondary is treated as a network failure too.
                reportNoNetwork(1);
            }
        }
    }

    /**
     * Spends consumeScore points for this uuid and sid. The amount is sent as given, and this
     * method does not check its range. On "ok" the listener receives the new score and
     * updateScore, the change the server reports, with type 2.
     */
    public void consumeScore(Context context, int consumeScore) {
        String url = "http://sdk.escore.example/EScore_Service/visit/uuid_consumeScoreE.do";
        boolean network = DeviceInfo.isNetworkAvailable(context);
        if (!network) {
            reportNoNetwork(2);
        } else {
            String postParam = "uuid=" + DeviceUtil.getUuid(context) + "&sid="
                    + DeviceUtil.getSid(context) + "&consumeScore=" + consumeScore;
            byte[] bytes = HttpHelper.postUrlSecondary(context, url, postParam);
            if (bytes != null) {
                try {
                    JSONObject returnJson = Util.Bytes2Json(bytes);
                    LogUtil.debug("[SDK]", "consumeScoreFromServer returnJson: "
                            + returnJson.toString());
                    String status = returnJson.getString("status");
                    JSONObject data = returnJson.getJSONObject("data");
                    if (data == null) {
                        return;
                    }

                    if (status.equalsIgnoreCase("ok")) {
                        int score = data.getInt("score");
                        // updateScore must be present on success. Without it getInt throws, and
                        // the listener gets a type 2 failure with code 404 instead.
                        int updateScore = data.getInt("updateScore");
                        String unit = data.getString("unit");
                        if (listener != null) {
                            listener.updateScoreSuccess(2, score,
                                    updateScore, unit);
                        }
                    } else if (status.equalsIgnoreCase("error")) {
                        int code = data.getInt("code");
                        String message = data.getString("message");
                        if (message == null || message.trim().equals("")) {
                            return;
                        }

                        if (listener != null) {
                            listener.updateScoreFailed(2, code,
                                    message);
                        }
                    }
                } catch (Exception e) {
                    LogUtil.error("[ERR]", "consumeScoreFromServer: " + e);
                    reportNoNetwork(2);
                }
            } else {
                reportNoNetwork(2);
            }
        }
    }

    /**
     * Credits score for one WallInfo item, identified by its id, page_type and bannerTag, and
     * reports the result with type 3. wallInfo is read only when the network is up. A null
     * wallInfo then throws out of the method, because the read happens outside the try.
     */
    public void addScore(Context context, WallInfo wallInfo) {
        String url = "http://sdk.escore.example/EScore_Service/visit/uuid_addScoreE.do";
        boolean network = DeviceInfo.isNetworkAvailable(context);
        if (!network) {
            reportNoNetwork(3);
        } else {
            String postParam = "uuid=" + DeviceUtil.getUuid(context) + "&sid="
                    + DeviceUtil.getSid(context) + "&id=" + wallInfo.id + "&pageType="
                    + wallInfo.page_type + "&bannerTag=" + wallInfo.bannerTag;
            byte[] bytes = HttpHelper.postUrlSecondary(context, url, postParam);
            if (bytes != null) {
                try {
                    JSONObject returnJson = Util.Bytes2Json(bytes);
                    LogUtil.debug("[SDK]", "addScoreFromServer returnJson: "
                            + returnJson.toString());
                    String status = returnJson.getString("status");
                    JSONObject data = returnJson.getJSONObject("data");
                    if (data == null) {
                        return;
                    }

                    if (status.equalsIgnoreCase("ok")) {
                        int score = data.getInt("score");
                        // As in consumeScore, a success reply without updateScore ends as the 404
                        // failure.
                        int updateScore = data.getInt("updateScore");
                        String unit = data.getString("unit");
                        if (listener != null) {
                            listener.updateScoreSuccess(3, score,
                                    updateScore, unit);
                        }
                    } else if (status.equalsIgnoreCase("error")) {
                        int code = data.getInt("code");
                        String message = data.getString("message");
                        if (message == null || message.trim().equals("")) {
                            return;
                        }

                        if (listener != null) {
                            listener.updateScoreFailed(3, code, message);
                        }
                    }
                } catch (Exception e) {
                    LogUtil.error("[ERR]", "addScoreFromServer: " + e);
                    reportNoNetwork(3);
                }
            } else {
                reportNoNetwork(3);
            }
        }

    }

    /** Tells the listener, if any, that the call of this type failed for want of a network or a reply. */
    private void reportNoNetwork(int type) {
        if (listener != null) {
            // 404 is a fixed local code, not a status read from any reply, and the message text is
            // fixed as well.
            listener.updateScoreFailed(type, 404, "当前网络不可用, 请检查网络!");
        }
    }

    /**
     * Replaces any earlier listener. Passing null stops all callbacks.
     */
    public void setListener(UpdateScordNotifier listener) {
        this.listener = listener;
    }
}
