package ff.globalpackage.timeregister;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class Manager_DateTime {

	
	private static final long SECOND_MILLIS = 1000;
	private static final long MINUTE_MILLIS = 60 * SECOND_MILLIS;
	private static final long HOUR_MILLIS = 60 * MINUTE_MILLIS;
	private static final long DAY_MILLIS = 24 * HOUR_MILLIS;
	

	public static Calendar getCurrentDate(){
		return Calendar.getInstance();
	}
	
	
	public static String getCurrentStringDate(){
		return getCurrentStringDate(Manager_DateTime.FormatString.DEFAULT);
	}
	
	/**
	 * Faz a conversăo da data actual para String
	 * @return
	 */
	public static String getCurrentStringDate(String FormatString){
		return convertDateToString(new Date(),FormatString);
	}
	
	/**
	 * Converte uma Data em formato textual, num objecto do tipo data 
	 * @param myDate
	 * @param FormatString ex. dd/MM/yyyy
	 * @return
	 */
	public static Date convertStringToDate(String myDate, String FormatString) {
		SimpleDateFormat sdf = new SimpleDateFormat(FormatString);
		// Stays null when myDate cannot be parsed with the format.
		Date convertedDate = null;		
		try {
			convertedDate = sdf.parse(myDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return convertedDate;
	}
	
	
	/**
	 * Converte uma Data em formato de Date, numa string no formato escolhido
	 * @param myDate
	 * @param stringFormat
	 * @return
	 */
	public static String convertDateToString(Date myDate, String stringFormat) {
		// A new formatter per call means no SimpleDateFormat instance is shared between threads.
		SimpleDateFormat sdf = new SimpleDateFormat(stringFormat);
		String currentDateandTime = sdf.format(myDate);		
		return currentDateandTime;
	}
	
	/**
	 * Converte uma Data em formato texto, num novo formato de string 
	 * @param myDate A data que queremos converter
	 * @param imputDateFormatString o formato de entrada da data
	 * @param outputDateFormatString O formato escolhido para a data de saida 
	 * @return a data no novo formato, ou vazio se a data năo puder ser lida
	 */
	public static String convertStringDateFormat(String myDate, String imputDateFormatString,  String outputDateFormatString) {
		
		SimpleDateFormat imputDateFormat = new SimpleDateFormat(imputDateFormatString);
		SimpleDateFormat outputDateFormat = new SimpleDateFormat(outputDateFormatString);
		
		// Stays empty when myDate cannot be parsed with the input format.
		String currentDateandTime = "";		
		try {
			Date date = imputDateFormat.parse(myDate);
			currentDateandTime = outputDateFormat.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}		
		
		
		return currentDateandTime;
	}
	
	
	/**
	 * Retorna o número de minutos resume, pelo número de horas vezes 60 e acrescido do número de minutos da hora  
	 * @param mCalendario Calendario que tem o tempo
	 * @return
	 */
	public static int getMinutesFromTime(Calendar mCalendario){
		int resultado=0;
		
		// A null calendar returns 0, the same as midnight.
		if (mCalendario == null)
			return resultado;
		
		int horas = mCalendario.get(Calendar.HOUR_OF_DAY);
		int minutos = mCalendario.get(Calendar.MINUTE);
		
		String tag = "Manager_DateTime";
		Log.d(tag, "getMinutesFromTime");
		Log.d("Manager_DateTime-getMinutesFromTime", "mill:"+mCalendario.getTimeInMillis() +
				" A:"+mCalendario.get(Calendar.YEAR)+
				" M:"+mCalendario.get(Calendar.MONTH)+
				" D:"+mCalendario.get(Calendar.DAY_OF_MONTH)+
				" H:"+mCalendario.get(Calendar.HOUR_OF_DAY)+
				" M:"+mCalendario.get(Calendar.MINUTE)+
				" S:"+mCalendario.get(Calendar.SECOND));
		
		// Minutes since midnight in the calendar's zone, e.g. 14:35 gives 875; the date is
		// ignored.
		resultado=(horas*60)+minutos;
		
		return resultado;
	}
	
	
	/**
	 * Retorna o número de minutos desde da data MILLIS e acrescido do número de minutos em 1 hora 
	 * @param mCalendario Calendario que tem os dados da data
	 * @return
	 */
	public static long getMinutesFromCalendar(Calendar mCalendario){
		long resultado = 0;
		
		if (mCalendario == null)
			return resultado;
		
		resultado = (mCalendario.getTimeInMillis()/MINUTE_MILLIS);
		// Adds 60 to the minutes since the epoch, e.g. 3,600,000 ms gives 60 + 60 = 120.
		resultado+=1*60;
		
		String tag = "Manager_DateTime";
		Log.d(tag, "getMinutesFromCalendar");
		Log.d(tag, "mill:"+mCalendario.getTimeInMillis() +
				" A:"+mCalendario.get(Calendar.YEAR)+
				" M:"+mCalendario.get(Calendar.MONTH)+
				" D:"+mCalendario.get(Calendar.DAY_OF_MONTH)+
				" H:"+mCalendario.get(Calendar.HOUR_OF_DAY)+
				" M:"+mCalendario.get(Calendar.MINUTE)+
				" S:"+mCalendario.get(Calendar.SECOND));
		
				
				
		return resultado;
	}
	
	/**
	 * Retorna a diferença em minutos entre duas data 
	 * @param startDate Inicio
	 * @param endDate fim
	 * @return
	 */
	public static long getDiferenceMinutesBetweenDates(Calendar startDate, Calendar endDate){
		long minutes = 0;
		
		if (startDate != null && endDate != null) {
			long startTime = startDate.getTimeInMillis();
			long endTime = endDate.getTimeInMillis();
			long diff = endTime - startTime;
			
			// Integer division truncates toward zero, so 59,999 ms gives 0 and an end before the
			// start gives a negative count.
			minutes =  diff / MINUTE_MILLIS;					
		}
		return minutes;
	}
	
	/**
	 * Retorna a diferença entre duas datas num Calendar, descontada de 1 hora 
	 * @param startDate Inicio
	 * @param endDate fim
	 * @return
	 */
	public static Calendar getDiferenceDateBetweenDates(Calendar startDate, Calendar endDate){
		Calendar result = null;
		
		if (startDate != null && endDate != null) {
			long startTime = startDate.getTimeInMillis();
			long endTime = endDate.getTimeInMillis();
			long diff = endTime - startTime;
			
			// The result holds the difference less one hour as epoch millis, e.g. dates 90 minutes
			// apart give a calendar at 30 minutes past the epoch. getMinutesFromCalendar adds the
			// hour back; the fixed GMT+01:00 zone makes HOUR_OF_DAY and MINUTE read the difference
			// itself (01:30) in every device zone.
			result = Calendar.getInstance(TimeZone.getTimeZone("GMT+01:00"));
			result.setTimeInMillis(diff - HOUR_MILLIS);
		}
		return result;
	}

	
	/**
	 * retorna um array com os componentes em diferentes medidas de tempo
	 * @param mCalendario tempo que se pretende converter
	 * @return long[0] - Segundos<br>
	 * long[1] - Minutes<br>
	 * long[2] - Horas<br>
	 * long[3] - Dias
	 */
	public static long[] getTimeParts(Calendar mCalendario) {	
		
		// Five slots are allocated but only indices 0 to 3 are filled; index 4 is always 0.
		long[] resultado = new long[5];
		
		// There is no null check here, so a null calendar throws NullPointerException.
		long segundos = mCalendario.getTimeInMillis()/SECOND_MILLIS;
		long minutos = mCalendario.getTimeInMillis()/MINUTE_MILLIS;
		// Only minutes, and the hours and days derived from them, get the extra 60; seconds do
		// not. 0 ms gives seconds 0, minutes 60, hours 1, days 0.
		minutos += 1 * 60;
		
		long dias = minutos /24 /60; 
		long horas = minutos /60; 
		
		
		
		resultado[0] = segundos;
		resultado[1] = minutos;
		resultado[2] = horas;
		resultado[3] = dias;
		
		
		return resultado;
	}

	/**
	 * Devolve o o tempo em minutos em forma de texto:<br>
	 * "{minutos} minutos \n{numero de dias} dia(s) - {HH:mm} h"
	 * @param timeInMinutes tempo em minutos
	 * @return
	 */
	public static String getDurationDateString(long timeInMinutes) {

		String resultado;

		long duratioMilis = timeInMinutes * MINUTE_MILLIS;

		Calendar mCalendario = Calendar.getInstance();
		// One hour less, as getDiferenceDateBetweenDates holds it: getTimeParts adds the 60 minutes
		// back, so 1380 minutes give 0 days.
		mCalendario.setTimeInMillis(duratioMilis - HOUR_MILLIS);

		long[] resultArray = Manager_DateTime.getTimeParts(mCalendario);

		resultado = timeInMinutes + " minutos \n";

		if (resultArray[3] > 0)
			resultado += resultArray[3] + " dia(s) - ";

		// HH:mm of the part under one day, the same in every time zone.
		String duracao = getDurationTimeString(timeInMinutes % (24 * 60), false);

		resultado += duracao + " h";

		return resultado;
	}


	/**
	 * Retorna o tempo formatado a partir de um número de minutos em texto.
	 * @param minutesString stringTexto
	 * @return retorna o resultado no formato formato de minutos FormatString.REPLACE_TIME_HM_VALUES. Ou vazio caso o parametro seja vazio
	 */
	public static String getDurationTimeString(String minutesString) {
		String result="";
		
		if(minutesString.trim().length() > 0 ){
			// Only whitespace-only input is skipped; the untrimmed string is parsed, so " 5" or a
			// value outside int range throws NumberFormatException.
			long minutes = Integer.parseInt(minutesString);
			result = getDurationTimeString(minutes, false);
		}							
			
		return result;		
	}
		
	/**
	 * Devolve o o tempo em forma de texto UmaClasse.FormatString.REPLACE_TIME_HM_VALUES
	 * @param timeInMinutes tempo em minutos
	 * @return
	 */
	public static String getDurationTimeString(long timeInMinutes, boolean showDays) {

		String resultado = "";
		long mHours;
		long mMinutes;

		// Example: 1500 minutes gives "1d 01:00" with showDays and "25:00" without.
		long mDays = timeInMinutes / 60 / 24;

		if(showDays){
			mHours = ((timeInMinutes - mDays * 24 * 60 ) / 60);
			mMinutes = timeInMinutes - mDays * 24 * 60 - mHours * 60;
			if(mDays > 0)
				resultado += mDays + "d ";
		}
		else{
			mHours = (timeInMinutes/60);
			mMinutes = timeInMinutes - (mHours*60);
		}		
		
		// %02d pads to at least two digits; hours above 99 print in full and negative input gives
		// negative parts.
		resultado +=String.format(FormatString.REPLACE_TIME_HM_VALUES,mHours,mMinutes);

		return resultado;
	}
	

	/**
	 * Retorna o tempo no seguinte formato: UmaClasse.FormatString.REPLACE_TIME_HM_VALUES de acordo com um Calendar que representa uma duraçăo
	 * @param durationCalendar Calendar que representa uma duraçăo de tempo
	 * @return retorna o resultado no formato formato de minutos FormatString.REPLACE_TIME_HM_VALUES, precedido dos dias se existirem 
	 */
	public static String getDurationDateString(Calendar durationCalendar) {

		String resultado = "";
		
		long[] resultArray = Manager_DateTime.getTimeParts(durationCalendar);

		if (resultArray[3] > 0)
			resultado += resultArray[3] + " dia(s) - ";

		// Reduces to minutes within the hour and hours within the day: minutes 1530, hours 25,
		// days 1 give "1 dia(s) - 01:30".
		long minutos = resultArray[1] - resultArray[2]*60;
		long horas = resultArray[2] - (resultArray[3]* 24);

		resultado +=String.format(FormatString.REPLACE_TIME_HM_VALUES,horas,minutos);
		
		Log.d("Manager_DateTime-getDurationDateString", resultado);
			
		return resultado;
	}
	
	
	/**
	 * Constantes dos diferentes formatos de datas para uso como parametro nas funçőes da classe Manager_DateTime
	 *
	 */
	public static class FormatString{
		
		/**
		 * Formato determinado para conversăo da Data actual. yyyyMMdd_HHmmss<br>
		 * Ex. 20121126_153000 equivale a Segunda-feira, 26 de Novembro de 2012, 15:30:00 h 
		 */
		public static final String DEFAULT = "yyyyMMdd_HHmmss";
		
		/**
		 * Formato: dd/MM/yyyy
		 */
		public static final String DATE = "dd/MM/yyyy";
		

		/**
		 * Formato: yyyy-MM-dd
		 */
		public static final String GOODORDER_DATE = "yyyy-MM-dd";
		
		/**
		 * Formato: HH:mm
		 */
		public static final String TIME = "HH:mm";
		
		/**
		 * Formato: dd/MM/yyyy hh:mm:ss a
		 */
		public static final String COMPLETE = "dd/MM/yyyy hh:mm:ss a";
		
		/**
		 * Formato: dd/MM/yyyy HH:mm:ss
		 */
		public static final String COMPLETE24 = "dd/MM/yyyy HH:mm:ss";
		
		/**
		 * Formato: yyyy-MM-dd HH:mm:ss
		 */
		public static final String GOODORDER_DATETIME = "yyyy-MM-dd HH:mm:ss";
		
		/**
		 * Formato: dd 'de' MMM 'de' yyyy
		 */
		public static final String DATE_MINI_MONTH = "dd 'de' MMM 'de' yyyy";
	
		/**
		 * Formato: dd MMMM yyyy
		 */
		public static final String DATE_FULL_MONTH = "dd MMMM yyyy";
		
		/**
		 * Formato textual para minutos  "%02d:%02d"
		 */
		private static final String REPLACE_TIME_HM_VALUES = "%02d:%02d";
		

		/**
		 * Formato textual para horas  "%02d: %02d: %02d"
		 */
		private static final String REPLACE_TIME_HMS_VALUES = "%02d: %02d: %02d";
	}
	
	
}
