/*
 * Builds Android share intents and the content they carry. The main content is a client, project
 * and task time report, rendered as HTML or plain text from a database cursor; there are also
 * contact, translation-help and website intents. The report builders read the static context, so
 * setContext must run first, while the two contact methods take their own context. Both report
 * builders first call sumTimes for per-group totals keyed by "c", "p" or "ta" plus the id, then
 * rewind the cursor and walk it row by row, opening a new heading whenever an id differs from the
 * previous row's. The grouping is only right when the cursor is ordered so that the rows of each
 * client, project and task are contiguous.
 */
package ff.globalpackage.timeregister;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.Html;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

/** The manager of the share operations for the application*/
public class Manager_Share {
	/**
	 * Used for every resource lookup in the report methods. It is null until setContext runs:
	 * createHtmlList and createTextEmailBody then throw NullPointerException, and minutesToTime
	 * returns an empty string.
	 */
	static Context context;
	public static void setContext(Context c){
		context = c;	
	}
	
	
	/** create the intent to send through E-Mail*/
	public static Intent createIntentToSendHtmlEmail(String emailsToSendMessage,String subject,String htmlEmailBody,String chooserTitle){
		final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("text/html");
		// The recipient extra is added only for a non-empty address, so an empty string leaves the
		// To field for the user to fill. A null address throws NullPointerException.
		if (emailsToSendMessage.length() > 0)
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{emailsToSendMessage});
		
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		// Html.fromHtml turns the markup into styled text, so mail apps get formatting rather than
		// raw tags. The intent is wrapped in a chooser so the user picks the app.
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,	Html.fromHtml(htmlEmailBody));		
		return Intent.createChooser(emailIntent, chooserTitle);

	}
	
	/** create the intent to send through E-Mail*/
	public static Intent createIntentToShareTextEmail(String emailsToSendMessage,String subject,String emailBody,String chooserTitle){
		final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("plain/text");
		if (emailsToSendMessage.length() > 0)
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{emailsToSendMessage});
		
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		// Unlike the HTML variant, the body is passed unchanged under the "plain/text" type.
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,	emailBody);		
		return Intent.createChooser(emailIntent, chooserTitle);

	}
	
	/** create the intent necessary to access a WebSite*/
	public static Intent createIntentToVisitWebSite(String webSiteUrl) {
		Log.d("", webSiteUrl.substring(0,4));
		if(webSiteUrl.substring(0,4).compareTo("http")!=0)webSiteUrl="https://"+webSiteUrl;
		Intent webSiteIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(webSiteUrl));
		return webSiteIntent;
		
	}

	/** create the HTML body of the mail with the records of the cursor*/
	public static String createHtmlList(Cursor cursor) {
		StringBuilder htmlText = new StringBuilder();
		
		String downloadLink = context.getString(R.string.app_download_link);
		String downloadLinkText = context.getString(R.string.app_download_link_Text);
		// The page is a banner linking to the download address, then the nested report, then a
		// footer with the current date.
		htmlText.append("<! DOCTYPE html><html><head><meta charset=\"UTF-8\"></head><body style=\" background-color:#fff;\tcolor:#00005C; width:500px; \" ><br><br>");
		htmlText.append("<a style=\"text-decoration:none; color:#aaa; \" target=\"blank\" href=\""+ downloadLink +"\"><div style=\" border:0px solid;\tborder-radius:5px;\tpadding:10px;\tbackground-color:#eee;\theight:75px; \"><img style=\" float:left;\theight:75px; \"src=\"https://lh6.ggpht.com/Oej6NE-dZDuAgSVEGA1FRWIKj7L6atWqGT97T5xyo1m4wMxPllAsZ_jaqXEC2FIFElkL\" alt=\"Download TIME REGISTER\"> <spam style=\" margin-left:10px; \">"+context.getString(R.string.sharebymail_email_body_messageheader)+"<br></spam><spam style=\" margin-left:10px; \">"+context.getString(R.string.sharebymail_email_body_messageheader2)+"<br></spam><spam style=\"color:#009; margin-left:10px;\">"+downloadLinkText+"</spam></div></a>");
		// parserCursorToHtml calls sumTimes and walks the whole cursor, so the cursor ends past
		// its last row.
		htmlText.append("<div style=\" border:0px solid;\tborder-radius:5px;\tmargin-top:2px;\tbackground-color:#eee; \">" + parserCursorToHtml(cursor) + "</div>");
		// A new SimpleDateFormat is built on each call from the pattern stored in resources.
		htmlText.append("<div style=\" border:0px solid;\tborder-radius:5px;\tpadding:10px; text-align:center;\tbackground-color:#eee;  color:#aaa;  margin-top:2px; \">"+context.getString(R.string.sharebymail_email_body_messagefooter_part_1)+"  "+new SimpleDateFormat(context.getString(R.string.sharebymail_email_body_messagefooter_date_format)).format(new Date())+"</div>");
		htmlText.append("</body></html>");
		
		Log.d("htmlBody", ""+ htmlText);
		return htmlText.toString();
	}

	/**parser Cursor to nested HTML blocks of the existing records, grouped by client, project and task*/
	private static StringBuilder parserCursorToHtml(Cursor cursor) {
		StringBuilder htmlText = new StringBuilder();
		
		// The previous-row ids start at 0, so the first row opens all three blocks whenever its
		// ids are non-zero.
		long cIDold=0,pIDold=0,taIDold=0;
		// sumTimes moves the cursor; the moveToFirst below rewinds it before rendering.
		Hashtable<String, String> hashTimes = sumTimes(cursor);

		if(cursor.moveToFirst()){
			int regsCount = cursor.getCount();
			// Record loop
			for (int i = 0; i < regsCount; i++) {

				// Ids are read as text and parsed; a non-numeric value throws
				// NumberFormatException out of the method.
				long cID = Long.parseLong(cursor.getString(cursor.getColumnIndex("CliID")));
				long pID = Long.parseLong(cursor.getString(cursor.getColumnIndex("ProID")));
				long taID = Long.parseLong(cursor.getString(cursor.getColumnIndex("TasID")));

				final String cName = cursor.getString(cursor.getColumnIndex("name_cli"));
				final String pName = cursor.getString(cursor.getColumnIndex("name_pro"));
				final String taName = cursor.getString(cursor.getColumnIndex("name_task"));

				// A blank or unparseable duration is shown as zero hours and zero minutes (see
				// minutesToTime).
				String regTime = minutesToTime(cursor.getString(cursor.getColumnIndex("duracao_time")));
				
				String dataInicio = cursor.getString(cursor.getColumnIndex("inicio_time"));
				// Only the first ten characters of the start value are shown in the record line.
				dataInicio = dataInicio.substring(0, 10);
				
				// The header shows the name on the left and the sumTimes total on the right. The
				// outer div stays open so the project, task and record blocks nest inside it until
				// the closing logic below ends it.
				if(cIDold!=cID){
					htmlText.append("<div style=\" background-color:#9596A1;  border:0px solid;\tborder-radius:5px;\tpadding:2px;  margin:0px; \" >");
					htmlText.append("<div style=\" padding:6px; font-weight:bold; color:#1B1B38; \" >");
					htmlText.append("<span style=\" float:left;  padding-left:4px;  \"><font color='#1B1B38'>"+cName+"</font></span>");
					htmlText.append("<span style=\" float:right; padding-right:4px;  \"><font color='#1B1B38'>"+hashTimes.get("c"+cID)+"</font></span><br>");
					htmlText.append("</div>");
				}

				if(pIDold!=pID){
					htmlText.append("<div style=\" background-color:#BFC0C9;  border:0px solid;\tborder-radius:5px;\tpadding:2px;  margin:2px;  \" >");
					htmlText.append("<div style=\" padding:5px; color:#151542; \" >");
					htmlText.append("<span style=\" float:left;  padding-left:7px;  \">"+pName+"</span>");
					htmlText.append("<span style=\" float:right; padding-right:7px;  \">"+hashTimes.get("p"+pID)+"</span><br>");
					htmlText.append("</div>");
				}

				if(taIDold!=taID){
					htmlText.append("<div style=\" background-color:#E8E9ED;  border:0px solid;\tborder-radius:5px;\tpadding:2px;  margin:2px;  \" >");
					htmlText.append("<div style=\" padding:4px; color:#0A0A57; \" >");
					htmlText.append("<span style=\" float:left;  padding-left:8px;  \">"+taName+"</span>");
					htmlText.append("<span style=\" float:right; padding-right:8px;  \">"+hashTimes.get("ta"+taID)+"</span><br>");
					htmlText.append("</div>");
				}

				htmlText.append("<div style=\" background-color:#fefefe;  border:0px solid;\tborder-radius:5px;\tpadding:2px;  margin:2px;  \" >");
				htmlText.append("<div style=\" padding:3px; color:#3D3D99; \" >");
				htmlText.append("<span style=\" padding-left:8px;  \">"+dataInicio+"  >>  "+ regTime+ "</span><br>");
				htmlText.append("</div>");
				htmlText.append("</div>");
				
				// Close the task, project and client blocks when the next record leaves them
				if(i+1<regsCount){
					// Peeks at the next row, then steps back at the moveToPrevious below, so the
					// loop's own moveToNext still lands on that row. Closing is nested: the
					// project block closes only when the task id also changes, and the client
					// block only when the project id does too. For example, the same task next
					// closes nothing, and a new task in the same project closes one div.
					cursor.moveToNext();
					if(taID!=Long.parseLong(cursor.getString(cursor.getColumnIndex("TasID")))){
						htmlText.append("</div>");
						if(pID!=Long.parseLong(cursor.getString(cursor.getColumnIndex("ProID")))){
							htmlText.append("</div>");
							if(cID!=Long.parseLong(cursor.getString(cursor.getColumnIndex("CliID")))){
								htmlText.append("</div>");
							}
						}
					}
					cursor.moveToPrevious();
				}
				else{
					// The last row closes the task, project and client blocks together.
					htmlText.append("</div>");
					htmlText.append("</div>");
					htmlText.append("</div>");
				}
				cIDold = cID;
				pIDold = pID;
				taIDold = taID;
				cursor.moveToNext();
			}

		} else{
			// An empty cursor yields only the no-data message, with no blocks.
			htmlText.append(context.getString(R.string.filter_result_noData));
		}
		
		return htmlText;
	}


	/** create the Body of the text mail*/
	public static StringBuilder createTextEmailBody(Cursor cursor) {
		StringBuilder body = new StringBuilder();
		// The plain-text report has the header lines and download link, then headings shaped as
		// "total name" (client bare, project after "» ", task after "»__ "). Each record is "__»__
		// date<tab>duration", and the footer carries the current date.
		body.append(context.getString(R.string.sharebymail_email_body_messageheader));
		body.append("\n"+context.getString(R.string.sharebymail_email_body_messageheader2));
		body.append("\n"+context.getString(R.string.app_download_link));
		
		Hashtable<String, String> hashTimes = sumTimes(cursor);
		Log.w("createEmailBody()"+hashTimes.size(), hashTimes.toString());
		if(cursor.moveToFirst()){

			// Record loop
			long cIDold=0,pIDold=0,taIDold=0;
			Log.w("Manager_Share-createEmailBody()", "RegsCount: " + cursor.getCount());
			// getCount is re-read on each pass; the cursor is advanced once per iteration at the
			// end of the loop.
			for (int i = 0; i < cursor.getCount(); i++) {

				long cID = Long.parseLong(cursor.getString(cursor.getColumnIndex("CliID")));
				long pID = Long.parseLong(cursor.getString(cursor.getColumnIndex("ProID")));
				long taID = Long.parseLong(cursor.getString(cursor.getColumnIndex("TasID")));
				
				String dataInicio = cursor.getString(cursor.getColumnIndex("inicio_time"));
				dataInicio = dataInicio.substring(0, 10);
				
				if(cIDold!=cID){
					body.append("\n\n\n");
					body.append(hashTimes.get("c"+cID)+" ");
					body.append(cursor.getString(cursor.getColumnIndex("name_cli")));
				}

				if(pIDold!=pID){
					body.append("\n\n");
					body.append("» "+hashTimes.get("p"+pID)+" ");
					body.append(cursor.getString(cursor.getColumnIndex("name_pro")));
				}

				if(taIDold!=taID){
					body.append("\n\n");
					body.append("»__ "+hashTimes.get("ta"+taID)+" ");
					body.append(cursor.getString(cursor.getColumnIndex("name_task")));
				}

				body.append("\n__»__ ");
				body.append(dataInicio);
				body.append("\t");
				// The duration is parsed as int. A blank value stays 0, and a null or non-numeric
				// value is logged and counted as 0.
				String sMinutos = cursor.getString(cursor.getColumnIndex("duracao_time"));
				int minutos =0;
				try
				{
					if (sMinutos.trim().length()>0)minutos = Integer.parseInt(sMinutos);
				} catch(Exception ex)
				{
					Log.e("Manager_Share-minutesToTime()", "erro:_"+ex);
				}
				body.append(minutesToTime(minutos));

				cIDold = cID;
				pIDold = pID;
				taIDold = taID;
				cursor.moveToNext();
			}

		} else{
			// With no rows, only the no-data message appears between the header and the footer.
			body.append("\n\n"+context.getString(R.string.filter_result_noData));
		}

		body.append("\n\n\n\n");
		body.append(context.getString(R.string.sharebymail_email_body_messagefooter_part_1));
		body.append("\t"+new SimpleDateFormat(context.getString(R.string.sharebymail_email_body_messagefooter_date_format)).format(new Date()));
		body.append("");
		return body; 	
	}

	/**
	 * Blank, null or non-numeric text gives 0 minutes; null throws inside the try and is caught
	 * like a parse failure.
	 */
	public static String minutesToTime(String sMinutos) {
		long minutos =0;
		try
		{
			if (sMinutos.trim().length()>0)minutos = Long.parseLong(sMinutos);
		} catch(Exception ex)
		{
			Log.e("Manager_Share-minutesToTime()", "erro:_"+ex);
		}
		
		return minutesToTime(minutos);
	}

	/**
	 * Returns an empty string if formatting or the separator lookup throws, for example before
	 * setContext.
	 */
	private static String minutesToTime(long minutos) {
		long horas;
		String result = "";
		try
		{
			// For 135 minutes: horas = 2 and minutos = 135 - 120 = 15, giving "02", the separator
			// and "15". Hours above 99 simply widen, so 6000 gives "100", the separator and "00".
			horas = minutos/60;
			minutos = minutos-horas*60;
			// The separator resource is inserted into the format pattern itself, between the two
			// zero-padded fields.
			result = String.format("%02d"+context.getString(R.string.lists_timeSeparator)+"%02d", horas, minutos);
		} catch(Exception ex)
		{
			Log.e("Manager_Share-minutesToTime()", "erro:_"+ex);
		}
		return result;
	}
	
	
	
	/**
	 * Walks the cursor once and keeps one running minute total per level. Each level resets when
	 * its id differs from the previous row's, and the formatted total is stored after every row.
	 * The cursor is left past its last row; an empty cursor gives an empty table.
	 */
	public static Hashtable <String, String> sumTimes(Cursor cursor) {
		Hashtable<String, String> hash = new Hashtable<String, String>();
		
		if(cursor.moveToFirst()){

			long cIDold=0,pIDold=0,taIDold=0;
			long cTimeSum=0,pTimeSum=0,taTimeSum=0;

			Log.w("Manager_Share-sumTimes()", "RegsCount: " + cursor.getCount());
			for (int i = 0; i < cursor.getCount(); i++) {

				long cID = Long.parseLong(cursor.getString(cursor.getColumnIndex("CliID")));
				long pID = Long.parseLong(cursor.getString(cursor.getColumnIndex("ProID")));
				long taID = Long.parseLong(cursor.getString(cursor.getColumnIndex("TasID")));

				long minutos =0;

				String sMinutos = "";
				try
				{
					sMinutos = cursor.getString(cursor.getColumnIndex("duracao_time"));
					// Parsed as int, so blank text stays 0, and values outside int range or
					// non-numeric text are logged and counted as 0.
					if (sMinutos.trim().length()>0)minutos = Integer.parseInt(sMinutos);
				} catch(Exception ex)
				{
					Log.e("Manager_Share-minutesToTime()", "erro:_"+ex);
				}

				// The minutes are added to all three sums first; a level whose id just changed is
				// then restarted at this row's minutes. For example, client 1 rows of 30 and 45,
				// then a client 2 row of 10: c1 reads "00:30", then "01:15", and c2 gets 85 reset
				// to 10, giving "00:10".
				cTimeSum+=minutos;
				pTimeSum+=minutos;
				taTimeSum+=minutos;
				if(cIDold!=0&&cIDold!=cID)
					cTimeSum = minutos;
				
				if(hash.contains("c"+cID))hash.remove("c"+cID);
				// put replaces any earlier value for the key, so each key ends with the total of
				// the last contiguous run of that id.
				hash.put("c"+cID, minutesToTime(cTimeSum));
				
				if(pIDold!=0&&pIDold!=pID)
					pTimeSum = minutos;
				if(hash.contains("p"+pID))hash.remove("p"+pID);
				hash.put("p"+pID, minutesToTime(pTimeSum));
				
				if(taIDold!=0&&taIDold!=taID)
					taTimeSum = minutos;
				if(hash.contains("ta"+taID))hash.remove("ta"+taID);
				hash.put("ta"+taID, minutesToTime(taTimeSum));
				Log.w("min"+minutesToTime(minutos),
						"Cli[ "+cID+" - "+hash.get("c"+cID)+" ] Pro [ "+
								pID+" - "+hash.get("p"+pID)+" ] Task [ "+taID+" - "+hash.get("ta"+taID)+" ]");

				cIDold = cID;
				pIDold = pID;
				taIDold = taID;
				cursor.moveToNext();
			}

		}
		return hash;
	}
	
	
	public static Intent createContactUsIntentToSendTextMail(Context appContext) {
		final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("plain/text");

		// The five body parts are each followed by three newlines, blank lines the user can write
		// between.
		String emailBody = appContext.getString(R.string.contact_app_email_body_part0) + "\n\n\n" +
				   appContext.getString(R.string.contact_app_email_body_part1) + "\n\n\n" +
				   appContext.getString(R.string.contact_app_email_body_part2) + "\n\n\n" +
			       appContext.getString(R.string.contact_app_email_body_part3) + "\n\n\n" + 
			       appContext.getString(R.string.contact_app_email_body_part4) + "\n\n\n";
		
		// This reads from appContext rather than the static context, so it works without
		// setContext.
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{appContext.getString(R.string.contact_app_emailAdress)});
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, appContext.getString(R.string.contact_app_email_subject));
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, emailBody);

		Log.d("Manager_Share.createContactUsIntentToSendTextMail()", "end");

		return Intent.createChooser(emailIntent, appContext.getString(R.string.contact_app_email_objective));
	}

	public static Intent createHelpUsIntentToSendTextMail(Context appContext, String subjectCode) {
		final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("plain/text");

		String emailBody = "" + appContext.getString(R.string.contact_to_translate_email_body);
		
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{appContext.getString(R.string.contact_app_emailAdress)});
		// subjectCode is prefixed directly to the resource subject, with no separator added.
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subjectCode+appContext.getString(R.string.contact_to_translate_email_subject));
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, emailBody);

		Log.d("Manager_Share.createHelpUsIntentToSendTextMail()", "end");

		return Intent.createChooser(emailIntent, appContext.getString(R.string.contact_to_translate_email_objective));
	}


}
