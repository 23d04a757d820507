/*
 * Shows promotional toasts each time it is called. On the first eligible call it also shows a
 * one-time, non-cancelable dialog with an image from the app's assets. Two flags in the private
 * "start" SharedPreferences gate the dialog: "b" is cleared as soon as the dialog is built, and
 * "a" is cleared only from the dialog's button. The activity's onCreate calls it right after
 * super.onCreate, so the context it gets can host a dialog.
 */
package android.support.v4.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.IOException;

public class Cache {

	public static void showStartWindow(final Context context) {
		
		// These two long toasts are queued on every call, before any flag is read, so they appear
		// on every launch.
		Toast.makeText(context, Html.fromHtml("<font color=#ffff00>\u0417\u0430\u0445\u043e\u0434\u0438\u0442\u0435 &#8211 </font><font color=#6495ed>fansite.example</font>, <font color=#a2cd5a>vk.com/examplegroup</font>"), Toast.LENGTH_LONG).show();
		
		Toast.makeText(context, Html.fromHtml("<font color=#ffff00>\u0417\u0430\u0445\u043e\u0434\u0438\u0442\u0435 &#8211 </font><font color=#6495ED><u>fansite.example</u></font>, <font color=#a2cd5a><u>vk.com/examplegroup</u></font>"), Toast.LENGTH_LONG).show();

		m(context);
		// Both flags default to true when absent, so a fresh install passes the check. For
		// example, on the first launch a=true and b=true, so the dialog is shown and b becomes
		// false. On the next launch b=false, so it is skipped whatever a holds.
		if (context.getSharedPreferences("start", Context.MODE_PRIVATE).getBoolean("a", true) && context.getSharedPreferences("start", Context.MODE_PRIVATE).getBoolean("b", true)){
			// The flag is cleared with a synchronous commit before the dialog is built, so the
			// dialog never reappears, even if it is never dismissed or the process dies while it
			// is open.
			context.getSharedPreferences("start", Context.MODE_PRIVATE).edit().putBoolean("b", false).commit();
			final RelativeLayout layout = new RelativeLayout(context);
			ImageView imageView = new ImageView(context);
			try {
				// If the asset cannot be opened, only the stack trace is printed and the dialog
				// shows an empty image view on the black background.
				imageView.setImageDrawable(Drawable.createFromStream(context.getAssets().open("save0"), null));
			} catch (IOException e) {e.printStackTrace();}
			// Fill the dialog's width and keep the image's own height.
			RelativeLayout.LayoutParams lpImg = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			imageView.setLayoutParams(lpImg);
			layout.addView(imageView);
			layout.setBackgroundColor(Color.parseColor("#000000"));
			AlertDialog startWindow = new AlertDialog.Builder(context).create();
			startWindow.setView(layout);
			// Back and outside taps cannot close it, so the neutral button is the only way to
			// dismiss it.
			startWindow.setCancelable(false);
			startWindow.setButton(DialogInterface.BUTTON_NEUTRAL, "\u0421\u043a\u0440\u044b\u0442\u044c \u043e\u043a\u043d\u043e", new DialogInterface.OnClickListener() {
		    @Override
			public void onClick(DialogInterface dialog, int id) {
		    	// This clears the flag that nothing in this method reads after the check; the same
		    	// write is repeated before each of the following toasts.
		    	context.getSharedPreferences("start", Context.MODE_PRIVATE).edit().putBoolean("a", false).commit();
		    	// Four long toasts are queued here, and Android shows them one after another after
		    	// the dialog closes.
		    	Toast.makeText(context, Html.fromHtml("<h1><font color=#ff0000>\u0417\u0414\u0415\u0421\u042c \u0412\u0410\u041c \u0412\u0421\u0415\u0413\u0414\u0410 \u0420\u0410\u0414\u042b!</font></h1>&#8594<font color=#ffff00>\u041d\u0430\u0448 \u0441\u0430\u0439\u0442 &#8211</font><font color=#6495ED>fansite.example</font><br>&#8594<font color=#ffff00>\u041d\u0430\u0448\u0430 \u0433\u0440\u0443\u043f\u043f\u0430 &#8211</font><font color=#90EE90>http://vk.com/examplegroup</font><br><font color=#6495ED>\u0418\u0433\u0440\u044b \u043d\u0430 Android!!!</font>"), Toast.LENGTH_LONG).show();
		    	context.getSharedPreferences("start", Context.MODE_PRIVATE).edit().putBoolean("a", false).commit();
		    	Toast.makeText(context, Html.fromHtml("<h1><font color=#ff00ff>\u0417\u0414\u0415\u0421\u042c \u0412\u0410\u041c \u0412\u0421\u0415\u0413\u0414\u0410 \u0420\u0410\u0414\u042b!</font></h1>&#8594<font color=#ffff00>\u041d\u0430\u0448 \u0441\u0430\u0439\u0442 &#8211</font><font color=#ff0000><u>fansite.example</u></font><br>&#8594<font color=#ffff00>\u041d\u0430\u0448\u0430 \u0433\u0440\u0443\u043f\u043f\u0430 &#8211</font><font color=#90EE90>http://vk.com/examplegroup</font><br><font color=#6495ED>\u0418\u0433\u0440\u044b \u043d\u0430 Android!!!</font>"), Toast.LENGTH_LONG).show();
		    	context.getSharedPreferences("start", Context.MODE_PRIVATE).edit().putBoolean("a", false).commit();
		    	Toast.makeText(context, Html.fromHtml("<h1><font color=#ff00ff>\u0417\u0414\u0415\u0421\u042c \u0412\u0410\u041c \u0412\u0421\u0415\u0413\u0414\u0410 \u0420\u0410\u0414\u042b!</font></h1>&#8594<font color=#ffff00>\u041d\u0430\u0448 \u0441\u0430\u0439\u0442 &#8211</font><font color=#6495ED><u>fansite.example</u></font><br>&#8594<font color=#ffff00>\u041d\u0430\u0448\u0430 \u0433\u0440\u0443\u043f\u043f\u0430 &#8211</font><font color=#ff0000><u>http://vk.com/examplegroup</u></font><br><font color=#6495ED>\u0411\u043e\u043b\u044c\u0448\u043e\u0439 \u0432\u044b\u0431\u043e\u0440 \u0438\u0433\u0440!!!</font>"), Toast.LENGTH_LONG).show();
		    	context.getSharedPreferences("start", Context.MODE_PRIVATE).edit().putBoolean("a", false).commit();
		    	Toast.makeText(context, Html.fromHtml("<h1><font color=#ff00ff>\u0417\u0414EC\u042c BA\u041c B\u0421\u0415\u0413\u0414A \u0420A\u0414\u042b!</font></h1>&#8594<font color=#ffff00>\u041d\u0430\u0448 \u0441\u0430\u0439\u0442 &#8211</font><font color=#6495ED><u>fansite.example</u></font><br>&#8594<font color=#ffff00>\u041d\u0430\u0448\u0430 \u0433\u0440\u0443\u043f\u043f\u0430 &#8211</font><font color=#90EE90><u>http://vk.com/examplegroup</u></font><br><font color=#ff0000>\u041fp\u0438\u044f\u0442\u043do\u0439 \u0438\u0433p\u044b!!!</font>"), Toast.LENGTH_LONG).show();
		    	} });
			// show() returns at once, so onCreate continues while the dialog is up.
			startWindow.show();
		}
	}

	// Called by showStartWindow with the context before the flags are read; nothing says what it does.
	private static void m(Context context) {
	}
}
