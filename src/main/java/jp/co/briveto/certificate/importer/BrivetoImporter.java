/*
 * Activity that either shows a device GUID screen or runs a certificate import started from a
 * link. onCreate first loads or creates a GUID kept in the app's files directory, then branches on
 * the launch action: MAIN shows the GUID screen, and any other action builds the import form and
 * checks the link's query parameters, disabling the form on errors. After the user agrees and
 * enters a PIN, openImportUrl builds a download URL. Without a browser type, run() fetches PKCS#12
 * bytes on a background thread and reports through mHandler; with a browser type, the URL goes to
 * an external app. Listener classes share state through public fields and static accessors.
 */
package jp.co.briveto.certificate.importer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.security.KeyChain;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.importer.listeners.AgreeRadioListener;
import app.importer.listeners.CancelDialogListener;
import app.importer.listeners.CopyGuidClickListener;
import app.importer.listeners.EmailGuidClickListener;
import app.importer.listeners.ExitDialogListener;
import app.importer.listeners.FinishDialogListener;
import app.importer.listeners.GuidOptionClickListener;
import app.importer.listeners.ImportResultHandler;
import app.importer.listeners.PinCheckClickListener;
import app.importer.listeners.PolicyTouchListener;
import app.importer.listeners.RetryDialogListener;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.UUID;

public class BrivetoImporter extends Activity implements Runnable {
    /** 3:ライトブラウザ対応　5:オーサリングブラウザ対応 */
    public static final String[] supportedTypes = {"3", "5"};

    /** GUID */
    public static String guid = null;

    /** バージョン */
    private final static String version = "1.0.3";

    /**
     * Holds the URL of the current request: first the https download URL, and for browser types 3
     * and 5 the custom-scheme import URL that replaces it. run() reads it.
     */
    public StringBuffer requestUrl;
    public TextView messageView;
    public EditText pinInput;
    public Button okButton;
    public Button policyButton;
    public String defaultMessage;
    public String errorMessage;
    /**
     * Created along with the activity, so it belongs to the creating thread's looper; run() posts
     * message 0 to it from the download thread.
     */
    public Handler mHandler = new ImportResultHandler(this);
    public Thread mThread;
    /**
     * Created in showWaitScreen and reused by showOkDialog and showRetryDialog, which therefore
     * need the wait screen to have been shown first.
     */
    public AlertDialog.Builder builder;
    public RadioGroup rg;

    /**
     * These fields take the launch URI's query parameters sd, cd, pd, rd, rfd, ur, ma, im and cst
     * in onCreate, and openImportUrl sends them back as parameters of the download URL.
     */
    public String serverDomain;
    public String certDomain;
    public String pinDomain;
    public String rate;
    public String mailAddress;
    public String host;
    public String refDomain;
    public String importMode;
    public String browserType;
    /**
     * Last PIN typed, set by PinCheckClickListener through setPin.
     */
    public String pin;
    /**
     * Downloaded bytes; a new buffer replaces it at the start of each download.
     */
    public ByteArrayOutputStream pkcs12Buffer;
    /**
     * Set false when any exception occurs during the download; the download thread writes it and
     * the handler reads it after message 0 arrives.
     */
    public boolean downloadOk;

    /*
    * インポート画面を表示
    */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        BufferedReader br = null;
        FileReader fr = null;
        FileWriter fw = null;
        File oldGUIDfile;
        File storeGUIDfile;

        // Keeps the GUID the same across launches: it is read from NotCopyGeneratedGUID.dat if
        // that file exists, otherwise a random UUID is generated and written to the file.
        try {
            //GUID初期化
            //filesディレクトリ下からGeneratedGUID.datがあれば削除する
            String DEL_FILE = "/GeneratedGUID.dat";
            // An older GeneratedGUID.dat is deleted whenever this code runs; its contents are not
            // read here.
            oldGUIDfile = new File(this.getFilesDir().toString() + DEL_FILE);

            if (oldGUIDfile.exists()) {
                oldGUIDfile.delete();
            }

            //filesディレクトリ下からNotCopyGeneratedGUID.datを読み込み
            String FILE = "/NotCopyGeneratedGUID.dat";
            storeGUIDfile = new File(this.getFilesDir().toString() + FILE);

            if (storeGUIDfile.exists()) {
                fr = new FileReader(storeGUIDfile);
                br = new BufferedReader(fr);
                // Only the first line is used; an empty file leaves guid null.
                guid = br.readLine();
            } else {
                guid = UUID.randomUUID().toString();

                // createNewFile returns false if the file appeared after the exists check; the
                // thrown exception is caught below, and guid keeps the new UUID without saving it.
                if (storeGUIDfile.createNewFile()) {
                    fw = new FileWriter(storeGUIDfile);
                    fw.write(guid);
                } else {
                    throw new Exception();
                }
            }

        } catch (Exception e) {
        } finally {
            // Each reader or writer is closed in its own try, so one failing close does not skip
            // the others; closing fw also flushes the GUID to disk.
            if(br != null){try{br.close();}catch(Exception e){}}
            if(fr != null){try{fr.close();}catch(Exception e){}}
            if(fw != null){try{fw.close();}catch(Exception e){} }
        }

        //インテントが 「MAIN」に指定されていたかを確認する。
        Intent launchIntent = getIntent();
        // A launcher start (ACTION_MAIN) shows the GUID screen; any other action, such as VIEW
        // from a link, builds the import form.
        if (Intent.ACTION_MAIN.equals(launchIntent.getAction())) {
            //GUID表示画面起動
            showGuidScreen();
        } else {
            //インポート画面起動
            setContentView(R.layout.main);
            // Texts that the PIN check shows for an empty PIN and for a PIN that is too short.
            defaultMessage = getString(R.string.warning01);
            errorMessage = getString(R.string.warning02);

            ImageView imageView = findViewById(R.id.widget32);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Draws the logo at half its decoded bitmap size; see setScaledImage.
            setScaledImage(params, imageView, R.drawable.logo, 0.5f, 0.5f);

            // PIN入力欄
            pinInput = findViewById(R.id.widget35);

            // OKボタン押下時のイベントを設定
            okButton = findViewById(R.id.widget37);
            // はい、いいえの選択を管理する
            rg = findViewById(R.id.RadioGroup);
            // The listener is registered before check() so that selecting disagree on the next
            // line fires it and disables the OK button and PIN field from the start.
            rg.setOnCheckedChangeListener(new AgreeRadioListener(this));
            // 初回起動時は「いいえ」が選択された状態、及び子コンポーネントを非活性とする。
            rg.check(R.id.RadioButtonDisAgree);
            rg.setEnabled(false);

            okButton.setOnClickListener(new PinCheckClickListener(this));

            // ポリシーボタン押下時のイベントを設定
            policyButton = findViewById(R.id.widget39);
            // Making the policy button focusable in touch mode lets it take the initial focus.
            policyButton.setFocusable(true);
            policyButton.setFocusableInTouchMode(true);
            policyButton.requestFocus();
            // The policy screen opens on touch-up, handled by PolicyTouchListener.
            policyButton.setOnTouchListener(new PolicyTouchListener(this));

            //メッセージ表示欄
            messageView = findViewById(R.id.widget38);
            messageView.setTextColor(Color.RED);

            // ブラウザからの起動時のみ、パラメータのチェックを実施
            Intent intent = getIntent();
            String action = intent.getAction();

            // Each required parameter is checked on its own, and every failure calls showError,
            // which disables the form. The message view keeps the last failing check's text: if
            // both sd and cd are missing, invalidparam02 is what remains.
            if (Intent.ACTION_VIEW.equals(action)) {
                Uri uri = intent.getData();

                //serverDomain: 必須パラメータ。無ければエラーメッセージを表示。
                serverDomain = uri.getQueryParameter("sd");
                if (serverDomain == null || serverDomain.length() < 1) {
                    showError(getString(R.string.invalidparam01));
                }

                //certDomain: 必須パラメータ。無ければエラーメッセージを表示。
                certDomain = uri.getQueryParameter("cd");
                if (certDomain == null || certDomain.length() < 1) {
                    showError(getString(R.string.invalidparam02));
                }

                //pinDomain: 必須パラメータ。無ければエラーメッセージを表示。
                pinDomain = uri.getQueryParameter("pd");
                if (pinDomain == null || pinDomain.length() < 1) {
                    showError(getString(R.string.invalidparam03));
                }

                //rate：必須パラメータ。無ければエラーメッセージを表示。数値以外であってもエラー。
                rate = uri.getQueryParameter("rd");
                // rd must parse as a double: "1.5" passes, while "abc", an empty string
                // (parseDouble rejects it) or a missing value shows invalidparam04.
                if (rate != null) {
                    boolean rateValid = false;
                    try {
                        Double.parseDouble(rate);
                        rateValid = true;
                    } catch (NumberFormatException e) {
                    }
                    if (!rateValid) {
                        showError(getString(R.string.invalidparam04));
                    }
                } else {
                    showError(getString(R.string.invalidparam04));
                }

                //refDomain: 必須パラメータ。無ければエラーメッセージを表示。
                refDomain = uri.getQueryParameter("rfd");
                if (refDomain == null || refDomain.length() < 1) {
                    showError(getString(R.string.invalidparam05));
                }

                //host: 必須パラメータ。無いか、設定のホスト以外であればエラーメッセージを表示。
                host = uri.getQueryParameter("ur");
                if (host == null || host.length() < 1
                        || !Arrays.asList(getResources().getStringArray(R.array.hosts)).contains(Uri.parse("https://" + host).getHost())) {
                    showError(getString(R.string.launchmsg01));
                }

                //importMode, mailAddress: 任意パラメータ
                importMode = uri.getQueryParameter("im");
                mailAddress = uri.getQueryParameter("ma");

                //browserType: 指定時は対応する値のみ許可
                browserType = uri.getQueryParameter("cst");
                // A non-empty cst must equal one of supportedTypes. An empty value is set to null,
                // so openImportUrl takes the direct-download path.
                if (browserType != null && browserType.length() > 0) {
                    boolean unsupported = true;

                    for (int i = 0; i < supportedTypes.length; i++) {
                        if (browserType.equals(supportedTypes[i])) {
                            unsupported = false;
                        }
                    }
                    if (unsupported) {
                        showError(getString(R.string.invalidparam06));
                    }
                } else {
                    browserType = null;
                }

            } else if (Intent.ACTION_MAIN.equals(action)) {
                //ランチャーから起動の場合、エラーメッセージを出力。
                showError(getString(R.string.launchmsg01));
            }
        }
    }

    /**
     * True when the intent is non-null and some installed activity can handle it; the
     * startActivityForResult override uses this check.
     */
    public boolean canResolveIntent(Intent intent, PackageManager packageManager) {
        if (intent != null && intent.resolveActivity(packageManager) != null) {
            return true;
        } else {
            return false;
        }
    }

    /* GUID表示画面を表示 */
    public void showGuidScreen() {

        //GUID表示画面に切り替え
        setContentView(R.layout.guid);

        // インポート画面と同じロゴを表示
        ImageView imageView = findViewById(R.id.widget32);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setScaledImage(params, imageView, R.drawable.logo, 0.5f, 0.5f);

        // GUID内容を表示
        TextView textDispGUID = findViewById(R.id.textDispGUID);
        // Shows the static guid loaded or generated in onCreate; it is null when the stored file
        // was empty.
        textDispGUID.setText(guid);

        // [メールで送付]ボタン押下時のイベントを設定
        Button emailGuidButton = findViewById(R.id.widget51);
        emailGuidButton.setOnClickListener(new EmailGuidClickListener(this));

        // [コピー]ボタン押下時のイベントを設定
        Button copyGuidButton = findViewById(R.id.widget52);
        copyGuidButton.setOnClickListener(new CopyGuidClickListener(this));

        Button closeButton = findViewById(R.id.widget53);
        closeButton.setOnClickListener(new GuidOptionClickListener(this));
    }

    /* linearLayout、imageViewで作成するレイアウトに対してのイージーな拡大縮小を実現 */
    public void setScaledImage(LinearLayout.LayoutParams params, ImageView imageView, int drawableID, float scaleX, float scaleY) {
        // decodeResource returns null if the resource cannot be decoded, and the guard below then
        // leaves the view untouched.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), drawableID);
        if (params != null && imageView != null && bitmap != null) {
            // Worked example: a 200x100 bitmap at scale 0.5 gives a 100x50 view; the int casts
            // truncate, so a width of 101 gives 50.
            params.height = (int) (bitmap.getHeight() * scaleY);
            params.width = (int) (bitmap.getWidth() * scaleX);
            imageView.setLayoutParams(params);

            imageView.setImageResource(drawableID);

            // MATRIX scaling draws the drawable through the matrix, so scaling it by the same
            // factors makes it fill the shrunken view instead of showing only its top-left part.
            imageView.setScaleType(ImageView.ScaleType.MATRIX);
            Matrix matrix = imageView.getImageMatrix();
            matrix.reset();
            matrix.postScale(scaleX, scaleY);
            imageView.setImageMatrix(matrix);
        }
    }

    /**
     * Applies the enabled flag to each direct child of the agree radio group; rg is bound only
     * after the import layout is set.
     */
    public void setChildrenEnabled(boolean enabled) {
        int count = rg.getChildCount();
        for (int i = 0; i < count; i++) {
            rg.getChildAt(i).setEnabled(enabled);
        }
    }

    /**
     * Every startActivityForResult call on this activity passes through this check, including
     * those from openImportUrl, installPkcs12 and PolicyTouchListener; when no app can handle the
     * intent, managed dialog 0, the no-receiver warning, is shown instead.
     */
    @Override
    public void startActivityForResult(Intent intent,
                                       final int requestCode) {
        if (canResolveIntent(intent, getPackageManager())) {
            super.startActivityForResult(intent, requestCode);
        } else {
            showDialog(0);
        }
    }

    /*
     * PKCS#12インストール画面、ブラウザ連携からの戻りで終了
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A return from the KeyChain installer (code 2) or from the external import app (code 3)
        // ends the importer whatever the resultCode; code 0 from the policy screen leaves it open.
        if (requestCode == 2) {
            finish();
        } else if (requestCode == 3) {
            finish();
        }
    }

    @Override
    public Dialog onCreateDialog(int id) {
        // Builds dialog 0 for showDialog(0); managed dialogs are created once and then reused.
        // Other ids get null.
        switch (id) {
            case 0:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(getString(R.string.no_intent_reciver_warning))
                        .setPositiveButton(getString(R.string.button_ok), new CancelDialogListener(this));
                return builder.create();
            default:
                return null;
        }
    }

    /*
     * PKCS12ファイルをダウンロード
     */
    @Override
    public void run() {

        // A fresh buffer and success flag for each attempt, so a retry does not append to the
        // bytes of an earlier one.
        pkcs12Buffer = new ByteArrayOutputStream();
        downloadOk = true;

        HttpURLConnection con = null;
        try {
            URL url = new URL(requestUrl.toString());
            con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod("GET");
            // Redirects are not followed, so a 3xx reply raises no error here. Its body becomes
            // the download, and if no bytes arrive the handler treats it as the empty case.
            con.setInstanceFollowRedirects(false);
            // Prefers Japanese, with English as the fallback.
            con.setRequestProperty("Accept-Language", "ja;q=0.7,en;q=0.3");
            con.connect();

            // For statuses of 400 and above, getInputStream throws; the catch then marks the
            // download failed.
            InputStream in = con.getInputStream();
            byte[] temp = new byte[2048];

            // Reads up to 2048 bytes at a time until read returns -1; for example, a 5000-byte
            // body can arrive as 2048 + 2048 + 904, though reads may return fewer bytes.
            while (true) {
                int len = in.read(temp);
                if (len < 0) {
                    break;
                }
                pkcs12Buffer.write(temp, 0, len);
            }
            in.close();
        } catch (Exception e) {
            downloadOk = false;
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }

        // Posted after the finally block whether or not an exception was caught, so the handler
        // reports each download's outcome.
        mHandler.sendEmptyMessage(0);
    }

    /* インポートURL呼び出しを実施。（内部的にPKCS12ファイルダウンロードを行う）*/
    public final void openImportUrl(String pin) {
        // Builds the https download URL from host, the uri string resource and the launch
        // parameters, then either downloads in-process or hands the URL to an external app,
        // depending on browserType.
        try {
            // ダウンロードURL設定
            requestUrl = new StringBuffer("https://");
            requestUrl.append(host).append(getString(R.string.uri));
            requestUrl.append("?");

            // Values are percent-encoded as UTF-8 so that a character such as & or = inside a
            // value cannot split the query; for example, "a&b" becomes "a%26b".
            requestUrl.append("sd").append("=").append(URLEncoder.encode(serverDomain, "UTF-8")).append("&");
            requestUrl.append("cd").append("=").append(URLEncoder.encode(certDomain, "UTF-8")).append("&");
            requestUrl.append("pd").append("=").append(URLEncoder.encode(pinDomain, "UTF-8")).append("&");
            requestUrl.append("rd").append("=").append(URLEncoder.encode(rate, "UTF-8")).append("&");
            requestUrl.append("rfd").append("=").append(URLEncoder.encode(refDomain, "UTF-8")).append("&");
            requestUrl.append("im").append("=").append(URLEncoder.encode(String.valueOf(importMode), "UTF-8")).append("&");
            requestUrl.append("ma").append("=").append(URLEncoder.encode(String.valueOf(mailAddress), "UTF-8")).append("&");
            // gu is appended as is; a UUID generated in onCreate contains only hex digits and
            // hyphens.
            requestUrl.append("gu").append("=").append(guid).append("&");

            // cst is included only for a non-empty browser type, and ver comes last with no
            // trailing &.
            if (browserType != null && browserType.length() > 0) {
                requestUrl.append("cst").append("=").append(browserType).append("&");
            }
            requestUrl.append("pin").append("=").append(URLEncoder.encode(pin, "UTF-8")).append("&");
            requestUrl.append("ver").append("=").append(version);

            // With no browser type, the wait screen starts run() to download in-process; a
            // non-null value other than "3" or "5" does nothing after the URL is built.
            if (browserType == null) {
                showWaitScreen();
                return;
            } else if (browserType.equals("3")) {
                //ライトブラウザの場合
                String additional = "pin=" + URLEncoder.encode(pin, "UTF-8") + "&";
                String uri = null;
                String requestUrlStr = requestUrl.toString();

                try {
                    uri = URLEncoder.encode(requestUrlStr, "UTF-8");
                } catch (Exception e) {
                }

                requestUrl = new StringBuffer("kaito://import?");
                requestUrl.append("protocol=V1.0.0&vendor=briveto&type=pkcs12&normal=del&error=del&").append(additional);
                requestUrl.append("uri=").append(uri);

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(requestUrl.toString()));
                // Request code 3 makes onActivityResult finish the importer when the external app
                // returns; if no app handles the scheme, the override shows the no-receiver
                // dialog.
                startActivityForResult(intent, 3);

            } else if (browserType.equals("5")) {
                //オーサリングブラウザの場合
                String additional = "pin=" + URLEncoder.encode(pin, "UTF-8") + "&";
                String uri = null;
                String requestUrlStr = requestUrl.toString();

                try {
                    uri = URLEncoder.encode(requestUrlStr, "UTF-8");
                } catch (Exception e) {
                }

                // Same hand-off as type 3, differing only in the URL scheme.
                requestUrl = new StringBuffer("osgbrowser://import?");
                requestUrl.append("protocol=V1.0.0&vendor=briveto&type=pkcs12&normal=del&error=del&").append(additional);
                requestUrl.append("uri=").append(uri);

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(requestUrl.toString()));
                startActivityForResult(intent, 3);
            }
        } catch (Exception ex) {
        }
    }

    /*
     * PKCS#12ファイルをインストール
     */
    public final void installPkcs12() {
        // Hands the downloaded bytes to the system certificate installer as PKCS#12 data; request
        // code 2 makes onActivityResult finish the importer when the installer returns.
        Intent intent = KeyChain.createInstallIntent();
        intent.putExtra(KeyChain.EXTRA_PKCS12, pkcs12Buffer.toByteArray());
        startActivityForResult(intent, 2);
    }

    /*
     * エラーメッセージを表示
     */
    public final void showError(String msg) {
        // Disables the OK button, the PIN field and each agree radio button, then shows msg; a
        // later call replaces the text, and these views must be bound first.
        okButton.setEnabled(false);
        pinInput.setEnabled(false);
        setChildrenEnabled(false);
        messageView.setText(msg);
    }

    /*
     * 実行中画像に切り替え
     */
    public final void showWaitScreen() {
        // Swaps in the wait layout, whose waitMsg view ImportResultHandler clears when the result
        // arrives.
        setContentView(R.layout.end);
        //実行中のメッセージを表示
        TextView msgView = findViewById(R.id.waitMsg);
        msgView.setText(getString(R.string.wait));

        // ダイアログを準備しておく
        builder = new AlertDialog.Builder(this);

        // Each call starts a new thread running run() on this activity; a retry gets here again
        // through RetryDialogListener.
        mThread = new Thread(this);
        mThread.start();
    }

    /*
     * インポート画面を終了
     */
    public static void closeImporter(BrivetoImporter importer) {
        // Static entry point that the dialog listeners use to finish the activity.
        importer.finish();
    }

    /*
     * OKボタンのみのダイアログを表示（OKで終了）
     */
    public static void showOkDialog(BrivetoImporter importer, String message) {
        // Uses the builder prepared by showWaitScreen; OK goes to FinishDialogListener, which
        // closes the importer.
        importer.builder.setMessage(message);
        importer.builder.setIcon(R.mipmap.ic_launcher);
        importer.builder.setPositiveButton(importer.getString(R.string.button_ok), new FinishDialogListener(importer));
        importer.builder.show();
    }

    /*
     * 再試行、終了を選択するダイアログを表示
     */
    public static void showRetryDialog(BrivetoImporter importer, String message) {
        // Retry restarts the wait screen and the download with the same requestUrl; Exit closes
        // the importer.
        importer.builder.setMessage(message);
        importer.builder.setPositiveButton(importer.getString(R.string.button_retry), new RetryDialogListener(importer));
        importer.builder.setNegativeButton(importer.getString(R.string.button_exit), new ExitDialogListener(importer));
        importer.builder.setIcon(R.mipmap.ic_launcher);
        importer.builder.show();
    }

    /*
     * accessor methods
     */
    public static Button getOkButton(BrivetoImporter importer) {
        return importer.okButton;
    }

    public static EditText getPinInput(BrivetoImporter importer) {
        return importer.pinInput;
    }

    /**
     * Returns the value it stored.
     */
    public static String setPin(BrivetoImporter importer, String pin) {
        importer.pin = pin;
        return pin;
    }

    public static void triggerInstall(BrivetoImporter importer) {
        importer.installPkcs12();
    }

    public static void triggerOpenImportUrl(BrivetoImporter importer, String pin) {
        importer.openImportUrl(pin);
    }

    public static void triggerWaitScreen(BrivetoImporter importer) {
        importer.showWaitScreen();
    }

    public static TextView getMessageView(BrivetoImporter importer) {
        return importer.messageView;
    }

    public static String getPin(BrivetoImporter importer) {
        return importer.pin;
    }

    public static String getDefaultMessage(BrivetoImporter importer) {
        return importer.defaultMessage;
    }

    public static String getErrorMessage(BrivetoImporter importer) {
        return importer.errorMessage;
    }

    /**
     * False until a download has run; it is meaningful once the handler's message arrives.
     */
    public static boolean isDownloadOk(BrivetoImporter importer) {
        return importer.downloadOk;
    }

    public static ByteArrayOutputStream getPkcs12Buffer(BrivetoImporter importer) {
        // Null until the first download starts, because run() creates it.
        return importer.pkcs12Buffer;
    }
}
