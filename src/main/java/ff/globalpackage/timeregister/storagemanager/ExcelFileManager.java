/*
 * Builds an Excel workbook from a cursor of time records and writes it to a folder on external
 * storage. saveExcelFile stores the context in a static field, which every builder uses for string
 * resources. It then chains four builders, each taking the current row index and returning the
 * index its block ends at or after: a merged title, a row of column headings, the grouped record
 * rows, and a footer. Record rows sit under client, project and task heading rows that carry
 * totals from Manager_Share.sumTimes. The method returns true only when the file was written.
 */
package ff.globalpackage.timeregister.storagemanager;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.util.Log;

import ff.globalpackage.timeregister.Manager_Share;
import ff.globalpackage.timeregister.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Hashtable;

import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.CellRangeAddress;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

public class ExcelFileManager {
	
	/**
	 * This is set on each saveExcelFile call and read by all builders, so it must be set before
	 * any of them runs.
	 */
	static Context ctx;
	
	public static boolean saveExcelFile(Cursor theCursor, Context context, String folderName, String fileName){
		ctx = context;
		// Manager_Share gets the same context before sumTimes and minutesToTime are used.
		Manager_Share.setContext(ctx);
		
		Log.d("ExcelFileManager", "");
		boolean retorno = false;
		// Writing needs storage mounted read-write; otherwise nothing is built and false is
		// returned.
		if (!StorageManager.isExternalStorageAvailable() || StorageManager.isExternalStorageReadOnly()) {
			Log.w("FileUtils", "Storage not available or read only");
			return retorno;
		}
		
		int currentRow = 0;
		
		//Criar o workbook
		Workbook wb = new HSSFWorkbook();
		Sheet sheet = wb.createSheet(ctx.getString(R.string.file_excel_sheetname));
		
		// Row indexes pass through the builders in order. The title returns 3, the column headings
		// use row 3 and return 4, so records start at row 4.
		currentRow = createExcelHeader(sheet, wb, currentRow);
		currentRow = createExcelColumnHeaders(sheet, wb, currentRow);
		currentRow = createExcelRowsByCursor(theCursor, sheet, wb, currentRow);
		createExcelFooter(sheet, wb, currentRow);
		
		// set default column width for all columns
		sheet.setDefaultColumnWidth(15);
		sheet.setColumnWidth(3, 5700);//Column for hours
		sheet.setColumnWidth(4, 5100);//Column for Totals
		
		//Como guardar o workbook
		File file = new File(Environment.getExternalStorageDirectory() + "/" + folderName, fileName);
        FileOutputStream out = null;
        
        try {
            out = new FileOutputStream(file);
            wb.write(out);
            Log.w("FileUtils", "Writing file" + file);
            retorno = true;
        } catch (IOException e) {
            Log.w("FileUtils", "Error writing " + file, e);
        } catch (Exception e) {
            Log.w("FileUtils", "Failed to save file", e);
        } finally {
            try {
                if (null != out)
                    out.close();
            } catch (Exception ex) {
            }
        }
        
        Log.d("ExcelFileManager", "");
		return retorno;
	}
	
	/**
	 * Puts the title in column 0, merged over two rows and columns 0 to 4, then skips one blank
	 * row, so a call with 0 returns 3.
	 */
	private static int createExcelHeader(Sheet sheet, Workbook wb, int currentRow){
		//Header
		CellStyle cStyle = wb.createCellStyle();
		cStyle.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
		cStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);
		cStyle.setFillForegroundColor(HSSFColor.WHITE.index);	
		
		Row sheetRow;
		
		sheetRow = sheet.createRow(currentRow);
		Cell cell = sheetRow.createCell(0);
		cell.setCellStyle(cStyle);
		cell.setCellValue(ctx.getString(R.string.file_excel_sheetheader));
		
		sheet.addMergedRegion(new CellRangeAddress(currentRow, currentRow+1, 0, 4));
		currentRow+=3;
		
		return currentRow;
	}
	
	/**
	 * Writes the five headings in the given row and returns the next row index.
	 */
	private static int createExcelColumnHeaders(Sheet sheet, Workbook wb, int currentRow){
		//Colunas no header
		CellStyle csHeader = wb.createCellStyle();
		csHeader.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
		csHeader.setAlignment(HSSFCellStyle.ALIGN_CENTER);
		csHeader.setFillForegroundColor(HSSFColor.LIME.index);
		
		Row sheetRow;
		Cell cell;
		
		sheetRow = sheet.createRow(currentRow++);
		
		cell = sheetRow.createCell(0);
		cell.setCellValue(ctx.getString(R.string.file_excel_rowheader_client));
		cell.setCellStyle(csHeader);
		
		cell = sheetRow.createCell(1);
		cell.setCellValue(ctx.getString(R.string.file_excel_rowheader_project));
		cell.setCellStyle(csHeader);
		
		cell = sheetRow.createCell(2);
		cell.setCellValue(ctx.getString(R.string.file_excel_rowheader_task));
		cell.setCellStyle(csHeader);
		
		cell = sheetRow.createCell(3);
		cell.setCellValue(ctx.getString(R.string.file_excel_rowheader_time));
		cell.setCellStyle(csHeader);
		
		cell = sheetRow.createCell(4);
		cell.setCellValue(ctx.getString(R.string.file_excel_rowheader_totals));
		cell.setCellStyle(csHeader);
		
		return currentRow;
	}
	
	/**
	 * Each record's time row is at currentRow+i, and every heading row it needs adds one to
	 * currentRow, so later rows shift down. Starting at 4, a first record with a new client,
	 * project and task puts headings at rows 4, 5 and 6 and its time at 7. A second record of the
	 * same task lands at 8.
	 */
	private static int createExcelRowsByCursor(Cursor theCursor, Sheet sheet, Workbook wb, int currentRow){
		String htmlInformation="";
		String regTime;
		String dataInicio;
		
		long taID;
		long pID;
		long cID;
		
		long cIDold = 0;
		long pIDold = 0;
		long taIDold = 0;
		
		//Get totals
		Hashtable<String,String> hashTimes = Manager_Share.sumTimes(theCursor);
		
		// sumTimes runs before moveToFirst, which rewinds the cursor for the loop. Totals are read
		// from its table by keys made of "c", "p" or "ta" followed by the ID. An empty cursor
		// writes no rows.
		if(theCursor.moveToFirst()){
			int regsCount = theCursor.getCount();
			
			Row sheetRow;
			Cell cell;
			
			//Style Client row
			CellStyle csRowClient = wb.createCellStyle();
			csRowClient.setFillForegroundColor(HSSFColor.GREY_50_PERCENT.index);
			csRowClient.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
			
				//cell Total
			CellStyle csRowClientTotal = wb.createCellStyle();
			csRowClientTotal.setFillForegroundColor(HSSFColor.GREY_50_PERCENT.index);
			csRowClientTotal.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
			csRowClientTotal.setAlignment(HSSFCellStyle.ALIGN_RIGHT);
			
			//Style Project row
			CellStyle csRowProject = wb.createCellStyle();
			csRowProject.setFillForegroundColor(HSSFColor.GREY_40_PERCENT.index);
			csRowProject.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
			
				//Cells Total
			CellStyle csRowProjectTotal = wb.createCellStyle();
			csRowProjectTotal.setFillForegroundColor(HSSFColor.GREY_40_PERCENT.index);
			csRowProjectTotal.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
			csRowProjectTotal.setAlignment(HSSFCellStyle.ALIGN_CENTER);
			
			//Style Task row
			CellStyle csRowTask = wb.createCellStyle();
			csRowTask.setFillForegroundColor(HSSFColor.GREY_25_PERCENT.index);
			csRowTask.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
			
				//Cells Total
			CellStyle csRowTaskTotal = wb.createCellStyle();
			csRowTaskTotal.setFillForegroundColor(HSSFColor.GREY_25_PERCENT.index);
			csRowTaskTotal.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
			csRowTaskTotal.setAlignment(HSSFCellStyle.ALIGN_LEFT);
			
			//Style Times row
			CellStyle csTimes = wb.createCellStyle();
			csTimes.setFillForegroundColor(HSSFColor.WHITE.index);
			csTimes.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
			csTimes.setAlignment(HSSFCellStyle.ALIGN_CENTER);
			
			for(int i=0; i<regsCount; i++){
				sheetRow = sheet.createRow(currentRow+i);
				
				// IDs arrive as strings. A null or non-numeric value makes parseLong throw, and
				// the exception leaves saveExcelFile, because the builders run before its try
				// block.
				cID = Long.parseLong(theCursor.getString(theCursor.getColumnIndex("CliID")));
				pID = Long.parseLong(theCursor.getString(theCursor.getColumnIndex("ProID")));
				taID = Long.parseLong(theCursor.getString(theCursor.getColumnIndex("TasID")));
				
				String cName = theCursor.getString(theCursor.getColumnIndex("name_cli"));
				String pName = theCursor.getString(theCursor.getColumnIndex("name_pro"));
				String taName = theCursor.getString(theCursor.getColumnIndex("name_task"));
				
				regTime = theCursor.getString(theCursor.getColumnIndex("duracao_time"));
				regTime = Manager_Share.minutesToTime(regTime);
				dataInicio = theCursor.getString(theCursor.getColumnIndex("inicio_time"));
				// Only the first ten characters of the start value are kept; a shorter value
				// throws.
				dataInicio = dataInicio.substring(0, 10);
				
				// A heading row is written whenever an ID differs from the previous record's, so
				// records of one client, project or task must be next to each other to share one
				// heading. Each level compares only its own ID.
				if(cIDold != cID){
					//Criar Linha de Cliente
					cell = sheetRow.createCell(0);
					cell.setCellValue(cName);
					cell.setCellStyle(csRowClient);
					for(int c=1; c<4; c++)
						sheetRow.createCell(c).setCellStyle(csRowClient);
					
					cell = sheetRow.createCell(4);
					cell.setCellValue(hashTimes.get("c"+cID));
					cell.setCellStyle(csRowClientTotal);
					
					cIDold = cID;
					// Adding one to currentRow and creating the next row pushes the rest of this
					// record one row down.
					currentRow++;
					sheetRow = sheet.createRow(currentRow+i);
				}
				if(pIDold != pID){
					//Criar Linha de Projecto
					//Coluna 1
					cell = sheetRow.createCell(1);
					cell.setCellValue(pName);
					cell.setCellStyle(csRowProject);
					//Coluna 0
					sheetRow.createCell(0).setCellStyle(csTimes);
					//Coluna 2
					sheetRow.createCell(2).setCellStyle(csRowProject);
					//Coluna 3
					sheetRow.createCell(3).setCellStyle(csRowProject);
					
					//Coluna Total
					cell = sheetRow.createCell(4);
					cell.setCellValue(hashTimes.get("p"+pID));
					cell.setCellStyle(csRowProjectTotal);
					
					pIDold = pID;
					currentRow++;
					sheetRow = sheet.createRow(currentRow+i);
				}
				if(taIDold != taID){
					//Criar Linha de Tarefa
					//Coluna 2
					cell = sheetRow.createCell(2);
					cell.setCellValue(taName);
					cell.setCellStyle(csRowTask);
					//Coluna 0
					sheetRow.createCell(0).setCellStyle(csTimes);
					//Coluna 1
					sheetRow.createCell(1).setCellStyle(csTimes);
					//Coluna 3
					sheetRow.createCell(3).setCellStyle(csRowTask);
					
					//Coluna Total
					cell = sheetRow.createCell(4);
					cell.setCellValue(hashTimes.get("ta"+taID));
					cell.setCellStyle(csRowTaskTotal);
					
					taIDold = taID;
					currentRow++;
					sheetRow = sheet.createRow(currentRow+i);
				}
				
				//Criar Linha da Hora
				cell = sheetRow.createCell(3);
				cell.setCellValue( (dataInicio +"  :  "+ regTime) );
				cell.setCellStyle(csTimes);
				for(int c=0; c<3; c++)
					sheetRow.createCell(c).setCellStyle(csTimes);
				sheetRow.createCell(4).setCellStyle(csTimes);
				
				// Advancing at the end of the loop body keeps the cursor in step with i.
				theCursor.moveToNext();
			}
			
		}else{
			//Mensagem para nao ha dados a mostrar
			htmlInformation += ctx.getString(R.string.filter_result_noData);
		}
    	
		// Last row used so far (the column header row when there is no data)
		return currentRow+theCursor.getCount()-1;
	}
	
	/**
	 * Leaves one blank row after the last used row, then writes a timestamp line merged over two
	 * rows, a link line merged over two rows, and a styled closing row across columns 0 to 4.
	 * After records ending at row 8, these fill rows 9 to 14.
	 */
	private static int createExcelFooter(Sheet sheet, Workbook wb, int currentRow){
		//Footer
		CellStyle cStyleFooter = wb.createCellStyle();
		cStyleFooter.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
		cStyleFooter.setAlignment(HSSFCellStyle.ALIGN_CENTER);
		cStyleFooter.setFillForegroundColor(HSSFColor.LIME.index);	
		
		Row sheetRow;
		Cell cell;
		
		currentRow++;
		sheet.createRow(currentRow);
		
		currentRow++;
		sheetRow = sheet.createRow(currentRow);
		cell = sheetRow.createCell(0);
		cell.setCellValue(ctx.getString(R.string.file_excel_sheetfooter)+" "+getDateAndTime());
		cell.setCellStyle(cStyleFooter);
		
		sheet.addMergedRegion(new CellRangeAddress(currentRow, currentRow+1, 0, 4));
		currentRow+=2;
		sheetRow = sheet.createRow(currentRow);
		cell = sheetRow.createCell(0);
		cell.setCellValue(ctx.getString(R.string.app_download_link_Text)+":  "+ctx.getString(R.string.app_download_link));
		cell.setCellStyle(cStyleFooter);
		
		sheet.addMergedRegion(new CellRangeAddress(currentRow, currentRow+1, 0, 4));
		currentRow+=2;
		sheetRow = sheet.createRow(currentRow);
		sheetRow.createCell(0).setCellStyle(cStyleFooter);
		sheetRow.createCell(1).setCellStyle(cStyleFooter);
		sheetRow.createCell(2).setCellStyle(cStyleFooter);
		sheetRow.createCell(3).setCellStyle(cStyleFooter);
		sheetRow.createCell(4).setCellStyle(cStyleFooter);
		
		return currentRow;
	}
	
	/**
	 * Calendar months count from zero, hence the +1. Each field after the year is padded to two
	 * digits, giving year/MM/dd  HH:mm in the device's default time zone.
	 */
	private static String getDateAndTime(){
		Calendar c = Calendar.getInstance();
		String dataAtual = c.get(Calendar.YEAR) + "/" +
							String.format("%02d", c.get(Calendar.MONTH)+1) + "/" +
							String.format("%02d", c.get(Calendar.DAY_OF_MONTH)) + "  " +
							String.format("%02d", c.get(Calendar.HOUR_OF_DAY)) + ":" +
							String.format("%02d", c.get(Calendar.MINUTE));
		
		return dataAtual;
	}
	
}
