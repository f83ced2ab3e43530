/*
 * Shows details of a newer app version and, on request, downloads its APK and passes it to the
 * system installer. The static U must be set before the activity starts, because init reads its
 * details, version code and download URL. Update runs DownloadTask in parallel. The task streams
 * the file into a download folder under the cache directory, reports progress to a horizontal
 * ProgressDialog, and returns null on success or an error string otherwise. onPostExecute then
 * opens the installer on the saved file and finishes, or shows the error in a toast.
 */
package app.welletec.alhydryh2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.os.AsyncTaskCompat;
import android.view.View;
import android.view.Window;

import com.SDTCOStyle.Layers.UpdateModel;
import com.SDTCOStyle.textView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateActivity extends Activity {
    /**
     * Set by the caller before launch; the screen text and the download URL all come from it.
     */
    public static UpdateModel U=null;
    ProgressDialog progressDialog;
    DownloadTask downloadTask;
    public File output_file;
    String filename="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_update);
        init();
    }
    void init(){
        textView textDit=(textView)findViewById(R.id.update_details);
        textView textVer=(textView)findViewById(R.id.update_version);
        textDit.setText(U.NewDetails);
        textVer.setText(getResources().getString(R.string.new_version_code)+U.VersionCode);

        // For version code 12 this gives the package name followed by "v12.apk".
        filename=Config.getPackageName()+"v"+U.VersionCode+".apk";

        progressDialog=new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.new_version_code)+U.VersionCode);
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Cancelling the dialog, for example with back, cancels the running task, which stops the
        // copy loop at its next chunk.
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if(downloadTask!=null)
                    downloadTask.cancel(true);
            }
        });
    }
    public void Close(View v){
        finish();
    }
    public void Update(View v){
        downloadTask=new DownloadTask(this);
        // Each tap creates a new task; downloadTask holds the latest one so the dialog's cancel
        // listener can reach it.
        AsyncTaskCompat.executeParallel(downloadTask, U.UrlAPK);
    }

    private class DownloadTask extends AsyncTask<String, String, String> {

        private Context context;

        public DownloadTask(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(String... sUrl) {
            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection connection = null;
            try {
                URL url = new URL(sUrl[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();
                // Any status other than 200 is returned as an error message, so onPostExecute
                // shows it instead of installing.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                    return "Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage();

                // This is -1 when the server sends no length; then no progress is published and
                // the dialog stays indeterminate.
                int fileLength = connection.getContentLength();
                input = connection.getInputStream();

                String downloadDirPath=context.getCacheDir() + "/download/";
                File dirDownload = new File(downloadDirPath);
                if (!dirDownload.exists())
                    dirDownload.mkdir();


                // The folder and file are made readable by all because the installer, which runs
                // as another app, must read the APK from this private cache directory.
                dirDownload.setReadable(true, false);
                dirDownload.setExecutable(true, false);
                dirDownload.setWritable(true);

                output_file=new File(dirDownload, filename);
                output = new FileOutputStream(output_file);

                output_file.setReadable(true, false);
                output_file.setExecutable(true, false);
                output_file.setWritable(true);

                byte data[] = new byte[4096];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    // Checked once per 4096-byte chunk; a cancelled task returns without writing
                    // the chunk, and AsyncTask then calls onCancelled instead of onPostExecute.
                    if (isCancelled()) {
                        input.close();
                        return null;
                    }
                    total += count;
                    if (fileLength > 0) {
                        // Example: 2,097,152 of 4,194,304 bytes gives p = 50 and the title "2.00MB
                        // / 4.00MB". total is a long, so total*100 stays in range for large files.
                        int p = (int) (total * 100 / fileLength);
                        float Total=(float)total / (1024 * 1024);
                        float MaxTotal=(float)fileLength / (1024 * 1024);
                        publishProgress(p+"" ,String.format("%.2f", Total)+"MB / "+String.format("%.2f", MaxTotal)+"MB" );
                    }

                    output.write(data, 0, count);
                }
            } catch (Exception e) {
                // Any failure, such as a malformed URL or an I/O error, becomes the returned
                // message string.
                return e.toString();
            } finally {
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (IOException ignored) {
                }

                if (connection != null)
                    connection.disconnect();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setTitle(R.string.project_lable);
            progressDialog.show();
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            super.onProgressUpdate(progress);
            // The first update turns the indeterminate dialog into a 0-100 bar and shows the sizes
            // as its title.
            progressDialog.setIndeterminate(false);
            progressDialog.setMax(100);
            progressDialog.setProgress(Integer.parseInt(progress[0]));
            progressDialog.setTitle(progress[1]);
        }

        @Override
        protected void onPostExecute(String result) {

            progressDialog.dismiss();
            if (result != null)
                Config.showToastDefault(context,context.getResources().getString(R.string.error)+" "+result);
            else {
                // A null result means the copy loop finished; the file's existence is still
                // checked before the installer is launched.
                if (output_file.exists()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);

                    intent.setDataAndType(Uri.fromFile(output_file), "application/vnd.android.package-archive");
                    // The NEW_TASK flag starts the installer in its own task, and finish then
                    // closes this update screen.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                }else
                    Config.showToastDefault(context,context.getResources().getString(R.string.error)+" "+result);

            }
        }
    }
}
