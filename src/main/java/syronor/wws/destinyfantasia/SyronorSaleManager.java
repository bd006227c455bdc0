/*
 * Asks a remote sale-check endpoint whether the app is on sale and which point increases apply,
 * and reports each answer through a callback. The constructor captures the package name, the appID
 * meta-data value and the connectivity service from the activity. Each async method then moves to
 * the UI thread, releases any earlier httpres object held in the shared http field, checks for an
 * active network and builds a query from those values. It then starts an httpres subclass whose
 * dataLoad override maps the reply text to a result code or a SaleInfoResult. Because both methods
 * share the one http field, starting either request drops the object of the one before.
 */
package syronor.wws.destinyfantasia;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.util.HashMap;

import syronor.wws.destinyfantasia.http.httpres;

/**
 * セールチェッククラス
 */
public class SyronorSaleManager
{
    /**
     * 画面のコンテキスト
     */
    private Activity activity;

    /**
     * パッケージ名
     */
    private String packageName;

    /**
     * 認証キー
     */
    private String appCode;

    /**
     * 接続マネージャ
     */
    private ConnectivityManager connectManager;

    /**
     * 通信オブジェクト
     */
    private httpres http;

    /**
     * セールチェック結果
     */
    public enum SaleCheckResultCode
    {
        /**
         * Sale comes from reply 0, NotSale from 1, ServerError from 9, Error from any other or
         * empty reply, and ConnectError from missing connectivity.
         */
        Sale,
        NotSale,
        ConnectError,
        ServerError,
        Error,
    }

    /**
     * セールチェック結果コールバック
     */
    public interface SaleCheckResultCallback
    {
        /**
         * ConnectError is delivered straight from the UI-thread runnable, without any request
         * being made.
         */
        void saleCheckResult(SaleCheckResultCode code);
    }

    /**
     * セールポイント結果
     */
    public static class SaleInfoResult
    {
        /**
         * 結果コード
         */
        private SaleInfoResultCode resultCode;

        /**
         * 各ポイント情報
         */
        private HashMap<String, Integer> pointsIncreaseMap;

        /**
         * コンストラクタ
         */
        public SaleInfoResult(SaleInfoResultCode resultCode)
        {
            this.resultCode = resultCode;
            // Starts empty; the info parser fills it after construction, and getPointsIncreaseMap
            // returns this same mutable map each time.
            pointsIncreaseMap = new HashMap<String, Integer>();
        }

        /**
         * 各ポイント情報
         */
        public HashMap<String, Integer> getPointsIncreaseMap()
        {
            return pointsIncreaseMap;
        }

        /**
         * 結果コード
         */
        public SaleInfoResultCode getResultCode()
        {
            return resultCode;
        }
    }

    /**
     * セールポイント結果のコード
     */
    public enum SaleInfoResultCode
    {
        /**
         * Succeed is used for any non-empty reply other than 9, even one with no name=value pair,
         * so its map can be empty.
         */
        Succeed,        // 正常終了
        ConnectError,   // 通信エラー
        ServerError,    // サーバーエラー
        Error,          // その他のエラー
    }

    /**
     * セールポイント結果のコールバック
     */
    public interface SaleInfoResultCallback
    {
        void saleInfoResult(SaleInfoResult result);
    }

    /**
     * コンストラクタ
     */
    public SyronorSaleManager(Activity activity)
    {
        // A null activity is accepted, but then both async methods refuse the call and return
        // false.
        this.activity = activity;

        if(this.activity != null)
        {
            // パッケージ名を取得する
            packageName = activity.getPackageName();

            // メタデータからアプリ認証キーを取得する
            appCode = getMetaData("appID");
            // getMetaData returns null when the entry is missing; the empty code stops
            // StringBuilder from appending the text null to the query later.
            if (appCode == null)
            {
                appCode = "";
            }

            // コネクティブマネージャを取得する
            connectManager = (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        else
        {
            // Without an activity the name comes from the Java package of this class, not from the
            // app.
            packageName = getClass().getPackage().toString();
            appCode = "";
            connectManager = null;
        }

        // HTTP通信オブジェクトを初期化する
        http = null;
    }

    /**
     * メタデータを取得する
     * @param idColumn キー
     * @return 文字列
     */
    private String getMetaData(String idColumn)
    {
        String result = null;

        if(this.activity != null)
        {
            try
            {
                PackageManager pm = activity.getPackageManager();
                ApplicationInfo ai = pm.getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
                // If the manifest declares no meta-data, metaData is null and the resulting
                // NullPointerException is caught, so null is returned; a missing key alone makes
                // getString return null.
                result = ai.metaData.getString(idColumn);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * セール情報を非同期で取得する
     * @param callback コールバック
     * @return 成否
     */
    public boolean getSaleCheckAsync(final SaleCheckResultCallback callback)
    {
        // True only means the work was handed to the UI thread; the sale answer arrives later
        // through the callback.
        boolean result = false;

        // パラメータが足りているかをチェック
        if((activity != null) && (callback != null))
        {
            // runOnUiThread runs the body at once when called on the UI thread and queues it
            // otherwise, so a ConnectError callback can fire before this method returns.
            activity.runOnUiThread(new Runnable()
            {
                public void run()
                {
                    // 通信オブジェクトが残っていれば破棄
                    if (http != null)
                    {
                        // Only one request object is held; a new call of either method releases
                        // the previous one through free_httpres, even if its reply has not arrived
                        // yet.
                        http.free_httpres();
                        http = null;
                    }

                    //　ネットワークが接続されているかチェックする
                    if (connectManager != null)
                    {
                        // getActiveNetworkInfo returns null when there is no default network; both
                        // that and a network that is not connected give ConnectError without
                        // contacting the server.
                        NetworkInfo networkInfo = connectManager.getActiveNetworkInfo();
                        if (networkInfo != null && networkInfo.isConnected())
                        {
                            // 通信URLを作成する
                            StringBuilder strBuilder = new StringBuilder();
                            strBuilder.append("https://api.vendor.example/app/item/salecheck.php?");
                            // t=check asks for the sale flag; the info method sends t=get to the
                            // same endpoint with the same app code and package name.
                            strBuilder.append("app_code=").append(appCode);
                            strBuilder.append("&pname=").append(packageName);
                            strBuilder.append("&t=check");

                            // URLを通知する
                            Log.v(packageName, "Sale Check URL:" + strBuilder.toString());

                            // 通信オブジェクトを生成する
                            http = new httpres(activity, strBuilder.toString(), false) {
                                @Override
                                public void dataLoad(String result) {
                                    Log.i(packageName, "Sale Check dataLoad(\"" + result + "\")");

                                    // 結果コードを解析する
                                    SaleCheckResultCode code;
                                    // A null or empty reply is reported as Error.
                                    if (result != null && result.length() > 0)
                                    {
                                        // Trimming first lets a reply such as 1 followed by a
                                        // newline still match NotSale.
                                        result = result.trim();
                                        if (result.compareTo("0") == 0)
                                        {
                                            code = SaleCheckResultCode.Sale;
                                        }
                                        else if (result.compareTo("1") == 0)
                                        {
                                            code = SaleCheckResultCode.NotSale;
                                        }
                                        else if (result.compareTo("9") == 0)
                                        {
                                            code = SaleCheckResultCode.ServerError;
                                        }
                                        else
                                        {
                                            code = SaleCheckResultCode.Error;
                                        }
                                    }
                                    else
                                    {
                                        code = SaleCheckResultCode.Error;
                                    }

                                    // コールバックを呼び出す
                                    callback.saleCheckResult(code);
                                }
                            };

                            // 通信開始
                            http.execute("start");
                        }
                        else
                        {
                            // コールバックを呼び出す
                            callback.saleCheckResult(SaleCheckResultCode.ConnectError);
                        }
                    }
                    else
                    {
                        // コールバックを呼び出す
                        callback.saleCheckResult(SaleCheckResultCode.ConnectError);
                    }

                }
            });

            result = true;
        }

        return result;
    }

    /**
     * セールポイントを非同期で取得する
     * @param callback コールバック
     * @return 成否
     */
    public boolean getSaleInfoAsync(final SaleInfoResultCallback callback)
    {
        // Same contract as getSaleCheckAsync: true only means the request was scheduled, and the
        // result comes through the callback.
        boolean result = false;

        // パラメータが足りているかをチェック
        if((activity != null) && (callback != null))
        {
            activity.runOnUiThread(new Runnable()
            {
                public void run()
                {
                    // 通信オブジェクトが残っていれば破棄
                    if (http != null)
                    {
                        http.free_httpres();
                        http = null;
                    }

                    //　ネットワークが接続されているかチェックする
                    NetworkInfo networkInfo = connectManager.getActiveNetworkInfo();
                    // No active network, or one that is not connected, gives ConnectError at once
                    // without a request.
                    if (networkInfo != null && networkInfo.isConnected())
                    {
                        // 通信URLを作成する
                        StringBuilder strBuilder = new StringBuilder();
                        strBuilder.append("https://api.vendor.example/app/item/salecheck.php?");
                        strBuilder.append("app_code=").append(appCode);
                        strBuilder.append("&pname=").append(packageName);
                        // t=get asks for point data instead of the sale flag.
                        strBuilder.append("&t=get");

                        // URLを通知する
                        Log.v(packageName, "Sale Info URL:" + strBuilder.toString());

                        // 通信オブジェクトを生成する
                        http = new httpres(activity, strBuilder.toString(), false) {
                            @Override
                            public void dataLoad(String result) {
                                Log.i(packageName, "Sale Info dataLoad(\"" + result + "\")");

                                // 結果コードを解析する
                                SaleInfoResult saleInfoResult;
                                if (result != null && result.length() > 0)
                                {
                                    result = result.trim();
                                    // Only 9 counts as an error here; every other non-empty reply
                                    // is parsed as point data.
                                    if (result.compareTo("9") == 0)
                                    {
                                        // サーバーエラー
                                        saleInfoResult = new SaleInfoResult(SaleInfoResultCode.ServerError);
                                    }
                                    else
                                    {
                                        // 解析した値を設定する
                                        saleInfoResult = new SaleInfoResult(SaleInfoResultCode.Succeed);
                                        // For the reply gold=20,gem=5 the map gets gold mapped to
                                        // 20 and gem to 5; with limit 0, split drops trailing
                                        // empty strings, so a trailing comma adds nothing.
                                        String[] items = result.trim().split(",", 0);
                                        for(String item : items)
                                        {
                                            String[] args = item.split("=", 0);
                                            // Pieces without an equals sign are skipped; for a=1=2
                                            // only a and 1 are used, and a name that repeats keeps
                                            // its last value.
                                            if(args.length >= 2)
                                            {
                                                saleInfoResult.getPointsIncreaseMap().put(args[0], Integer.parseInt(args[1]));
                                            }
                                        }
                                    }
                                }
                                else
                                {
                                    // その他のエラー
                                    saleInfoResult = new SaleInfoResult(SaleInfoResultCode.Error);
                                }

                                // コールバックを呼び出す
                                callback.saleInfoResult(saleInfoResult);
                            }
                        };

                        // 通信開始
                        http.execute("start");
                    }
                    else
                    {
                        // コールバックを呼び出す
                        callback.saleInfoResult(new SaleInfoResult(SaleInfoResultCode.ConnectError));
                    }
                }
            });

            result = true;
        }

        return result;
    }
}
