/*
 * Builds Excel import templates from an ImportEntity, reads uploaded sheets back as trimmed text,
 * and writes error workbooks, holding the entity as its only state. createImportSheetIndex lays
 * out a title row, a red notes row, an optional number row and a grey header row, then adds
 * dropdown validation per combo column. Passing a start column of 1 or 2 reserves the left columns
 * for error text and error row number, which createErrorRowByTemplate and writeErrorTip then fill.
 * Workbooks leave as temporary-cache download URLs through saveFileAsUrl or downloadErrorFile.
 */
package kd.epm.epbs.common.fileImport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.Map;

import kd.bos.cache.CacheFactory;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.BosErrorCode;
import kd.bos.exception.KDBizException;
import kd.bos.exception.KDException;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.IFormView;
import kd.bos.util.StringUtils;
import kd.epm.epbs.common.excel.AbstractExcelUtils;
import kd.epm.epbs.common.fileImport.entity.Header;
import kd.epm.epbs.common.fileImport.entity.ImportEntity;
import kd.epm.epbs.common.util.D;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFClientAnchor;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.CellValue;
import org.apache.poi.ss.usermodel.Comment;
import org.apache.poi.ss.usermodel.DataValidationConstraint;
import org.apache.poi.ss.usermodel.DataValidationHelper;
import org.apache.poi.ss.usermodel.Drawing;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddressList;
import org.apache.poi.ss.util.NumberToTextConverter;
import org.apache.poi.xssf.streaming.SXSSFCell;
import org.apache.poi.xssf.streaming.SXSSFDrawing;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFClientAnchor;
import org.apache.poi.xssf.usermodel.XSSFDataValidation;
import org.apache.poi.xssf.usermodel.XSSFDataValidationConstraint;
import org.apache.poi.xssf.usermodel.XSSFRichTextString;

public class FileImportUtils extends AbstractExcelUtils {

    /**
     * Hidden sheets that hold long dropdown lists are named this prefix plus an index counted from
     * 1, for example "_SYS_HIDEN_1".
     */
    public static final String HIDDEN_SHEET_PERFIX = "_SYS_HIDEN_";

    /**
     * Stays null for instances built with the no-argument constructor, so only the cell, style and
     * save helpers work on those; methods that read the entity throw NullPointerException there.
     */
    private ImportEntity importEntity;

    public static FileImportUtils getInstance(ImportEntity importEntity) {
        return new FileImportUtils(importEntity);
    }

    public static FileImportUtils getInstance() {
        return new FileImportUtils();
    }

    public FileImportUtils(ImportEntity importEntity) {
        this.importEntity = importEntity;
    }

    public FileImportUtils() {

    }

    /**
     * Data columns start at column 0, so no error columns are added to the blank template.
     */
    public SXSSFWorkbook createImportTemplate() {
        SXSSFWorkbook excelBook = new SXSSFWorkbook();
        createImportSheetIndex(excelBook, 0);
        return excelBook;
    }

    /**
     * Rows are 0 title, 1 notes, optional 2 numbers, then the header row at 2 or 3; data columns
     * begin at startColumn in the header map's iteration order, and checkTemplate and isNullRow
     * read them back in that same order from column 0.
     */
    public void createImportSheetIndex(Workbook excelBook, int startColumn) {
        Sheet sheetIndex = null;
        String sheetName = importEntity.getSheetName();
        if (StringUtils.isEmpty(sheetName)) {
            sheetIndex = excelBook.createSheet("sheet1");
        } else {
            sheetIndex = excelBook.createSheet(sheetName);
        }
        // 第一行标题
        Row titleRow = getRow(sheetIndex, 0);
        Cell titleCell = getCell(titleRow, startColumn);
        setCellStringValue(titleCell, importEntity.getSheetTitle());
        // 第二行标注
        Row noteRow = getRow(sheetIndex, 1);
        Cell noteCell = getCell(noteRow, startColumn);
        setCellStringValue(noteCell, importEntity.getSheetNotes());
        // Each createCellstyle call adds a new workbook style and replaces the cell's style, so
        // the red font applies only to this notes cell.
        setFontColor(createCellstyle(noteCell), createXSSFFont(noteCell), IndexedColors.RED);

        // Post-increment in the number-row branch moves the header row from 2 to 3, and validation
        // rows and checkTemplate use that same offset.
        int rowIndex = 2;
        // 第三行数字标号
        if (importEntity.isShowNumberRow()) {
            Row numberRow = getRow(sheetIndex, rowIndex++);
            Cell headCell = null;
            Map<String, Header> sheetHeaderMap = importEntity.getSheetHeaderMap();
            int i = startColumn;
            for (Map.Entry<String, Header> entry : sheetHeaderMap.entrySet()) {
                Header value = entry.getValue();
                headCell = getCell(numberRow, i);
                String columnNum = value.getColumnNum();
                setCellStringValue(headCell, columnNum);
                // Column width is in 1/256 character units, so 5 * 1024 = 5120 gives about 20
                // characters.
                sheetIndex.setColumnWidth(headCell.getColumnIndex(), 5 * 1024);
                i++;
            }
        }

        // 列头
        Row headRow = getRow(sheetIndex, rowIndex);
        Cell headCell = null;
        Map<String, Header> sheetHeaderMap = importEntity.getSheetHeaderMap();
        int i = startColumn;
        for (Map.Entry<String, Header> entry : sheetHeaderMap.entrySet()) {
            Header value = entry.getValue();
            headCell = getCell(headRow, i);
            String headName = value.getHeader();
            setCellStringValue(headCell, headName);
            CellStyle cellstyle = createCellstyle(headCell);
            // A leading "*" marks a required column, shown in red; for example "*Code" is red
            // while "Code" keeps the default font.
            if (headName != null && headName.startsWith("*")) {
                setFontColor(cellstyle, createXSSFFont(headCell), IndexedColors.RED);
            }
            setBackgroundColor(cellstyle, IndexedColors.GREY_25_PERCENT);
            sheetIndex.setColumnWidth(headCell.getColumnIndex(), 5 * 1024);
            setCellTips(headCell, value.getTips());
            i++;
        }

        // Keys are column offsets relative to the data start, so key 3 with startColumn 2 lands in
        // sheet column 5; the hidden sheet index advances for every entry, even one whose empty
        // list creates no sheet.
        Map<Integer, String[]> comboBoxList = importEntity.getComboBoxList();
        int hidenSheetIndex = 1;
        for (Map.Entry<Integer, String[]> entry : comboBoxList.entrySet()) {
            // 下拉框列
            setColumnFormatAsCombo(excelBook, sheetIndex, entry.getKey() + startColumn, entry.getValue(), hidenSheetIndex);
            hidenSheetIndex++;
        }

        // 导入错误信息
        if (startColumn >= 1) {
            String errorHeader = ResManager.loadKDString("错误详情", "FileImportUtils_1", "epm-epbs-common");
            Cell cell = getCell(headRow, 0);
            setCellStringValue(cell, errorHeader);
            setFontColor(createCellstyle(cell), createXSSFFont(cell), IndexedColors.BLUE);
            // 10 * 1024 = 10240 units, about 40 characters, leaving room for error messages.
            sheetIndex.setColumnWidth(0, 10 * 1024);

            // 导入错误数据行号
            if (startColumn == 2) {
                cell = getCell(headRow, 1);
                errorHeader = ResManager.loadKDString("错误行", "FileImportUtils_2", "epm-epbs-common");
                setCellStringValue(cell, errorHeader);
                setFontColor(createCellstyle(cell), createXSSFFont(cell), IndexedColors.BLUE);
                sheetIndex.setColumnWidth(1, 10 * 1024);
            }
        }
    }

    /**
     * Get-or-create lets the layout code write several values into one row without erasing earlier
     * cells.
     */
    public Row getRow(Sheet sheet, int rowNum) {
        Row row = sheet.getRow(rowNum);
        if (row == null) {
            row = sheet.createRow(rowNum);
        }
        return row;
    }

    public Cell getCell(Row row, int columnIndex) {
        Cell cell = row.getCell(columnIndex);
        if (cell == null) {
            cell = row.createCell(columnIndex);
        }
        return cell;
    }

    /**
     * 32767 is the Excel limit on characters in one cell, and longer text makes POI reject the
     * value, so it is cut to that length; null passes through unchanged.
     */
    public void setCellStringValue(Cell cell, String value) {
        cell.setCellType(CellType.STRING);
        if (value != null && value.length() > 32767) {
            value = value.substring(0, 32767);
        }
        cell.setCellValue(value);
    }

    /**
     * Decimals go through their string form into BigDecimal and are rounded HALF_UP to 10 places,
     * for example 1.23456789012 becomes 1.2345678901; Long and every other type falls through to
     * string text.
     */
    public void setCellObjValue(Cell cell, Object value, CellStyle cellStyle) {
        if (value instanceof BigDecimal || value instanceof Double || value instanceof Float) {
            BigDecimal numberValue = new BigDecimal(String.valueOf(value));
            cell.setCellType(CellType.NUMERIC);
            if (null != cellStyle) {
                cell.setCellStyle(cellStyle);
            }
            cell.setCellValue(numberValue.setScale(10, RoundingMode.HALF_UP).doubleValue());
        } else if (value instanceof Integer) {
            int numberValue = Integer.parseInt(String.valueOf(value));
            cell.setCellType(CellType.NUMERIC);
            if (null != cellStyle) {
                cell.setCellStyle(cellStyle);
            }
            cell.setCellValue(numberValue);
        } else {
            setCellStringValue(cell, D.s(value));
        }
    }

    /**
     * Only string and numeric cells yield text; blank, boolean, error and unevaluated formula
     * cells return "". Numbers use Excel's own formatting, so 5.0 reads "5" and 1.5 reads "1.5".
     */
    public String getCellStringValue(Cell cell) {
        if (cell == null) {
            return "";
        }
        if (CellType.STRING.equals(cell.getCellType())) {
            return cell.getStringCellValue().trim();
        } else if (CellType.NUMERIC.equals(cell.getCellType())) {
            return NumberToTextConverter.toText(cell.getNumericCellValue()).trim();
        }
        return "";
    }

    /**
     * Formula results of other types, such as boolean or error, fall back to the evaluator's own
     * text form; non-formula cells go to getCellStringValue.
     */
    public String getCellValue(FormulaEvaluator evaluator, Cell cell) {
        if (cell != null && CellType.FORMULA.equals(cell.getCellType())) {
            CellValue evaluate = evaluator.evaluate(cell);
            // Text and number results read as a typed cell does: no quotes, no ".0" on whole numbers.
            if (CellType.STRING.equals(evaluate.getCellType())) {
                return evaluate.getStringValue().trim();
            } else if (CellType.NUMERIC.equals(evaluate.getCellType())) {
                return NumberToTextConverter.toText(evaluate.getNumberValue()).trim();
            }
            return evaluate.formatAsString();
        }
        return getCellStringValue(cell);
    }

    /**
     * Returns a fresh style already attached to the cell, so callers change the font or fill on it
     * without touching other cells.
     */
    public CellStyle createCellstyle(Cell cell) {
        CellStyle cellStyle = cell.getRow().getSheet().getWorkbook().createCellStyle();
        cell.setCellStyle(cellStyle);
        return cellStyle;
    }

    /**
     * The font is attached to nothing until setFontColor puts it on a style.
     */
    public Font createXSSFFont(Cell cell) {
        return cell.getRow().getSheet().getWorkbook().createFont();
    }

    public void setFontColor(CellStyle cellStyle, Font font, IndexedColors color) {
        font.setColor(color.getIndex());
        cellStyle.setFont(font);
    }

    public void setBackgroundColor(CellStyle cellStyle, IndexedColors color) {
        // The solid fill pattern is needed, or the foreground colour set next does not show.
        cellStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);
        cellStyle.setFillForegroundColor(color.getIndex());
    }

    public void setCellTips(Cell cell, String tips) {
        Sheet sheet = cell.getRow().getSheet();
        // Anchors give the comment box's top-left and bottom-right cells; a cell of any other
        // class gets no comment.
        Drawing draw = sheet.createDrawingPatriarch();
        // XSSFCell and SXSSFCell are distinct classes, so each workbook type takes its own branch.
        // In each the comment box spans 2 columns and 3 rows from the cell.
        if (cell instanceof XSSFCell) {
            Comment comment = draw.createCellComment(new XSSFClientAnchor(0, 0, 0, 0,
                    cell.getColumnIndex(), cell.getRowIndex(), cell.getColumnIndex() + 2, cell.getRowIndex() + 3));
            comment.setString(new XSSFRichTextString(tips));
            cell.setCellComment(comment);
        } else if (cell instanceof HSSFCell) {
            Comment comment = draw.createCellComment(new HSSFClientAnchor(0, 0, 0, 0,
                    (short) cell.getColumnIndex(), cell.getRowIndex(), (short) (cell.getColumnIndex() + 2), cell.getRowIndex() + 3));
            comment.setString(new HSSFRichTextString(tips));
            cell.setCellComment(comment);
        } else if (cell instanceof SXSSFCell) {
            // The streaming sheet's patriarch is cast to SXSSFDrawing to create the comment for a
            // streaming cell.
            SXSSFDrawing sxssfDrawing = (SXSSFDrawing) sheet.createDrawingPatriarch();
            int columnIndex = cell.getColumnIndex();
            int rowIndex = cell.getRowIndex();
            Comment comment = sxssfDrawing.createCellComment(new XSSFClientAnchor(0, 0, 0, 0,
                    columnIndex, rowIndex, columnIndex + 2, rowIndex + 3));
            comment.setString(new XSSFRichTextString(tips));
            cell.setCellComment(comment);
        }
    }

    /**
     * An empty list returns before any hidden sheet is made; the workbook must be XSSF-based,
     * because the constraint and the validation are built as XSSF types.
     */
    public void setColumnFormatAsCombo(Workbook wb, Sheet dataSheet, int columnNum, String[] textList, int hidenSheetIndex) {
        if (textList.length == 0) {
            return;
        }
        DataValidationHelper dvHelper = dataSheet.getDataValidationHelper();
        if (dvHelper != null) {
            DataValidationConstraint constraint;
            // When the item lengths add up to more than 50 characters, the list moves to column A
            // of a new hidden sheet, referenced by range; three 20-character items (60) give
            // "_SYS_HIDEN_1!$A$1:$A$3".
            if (Arrays.stream(textList).mapToInt(String::length).sum() > 50) {
                Sheet sheet = wb.createSheet(HIDDEN_SHEET_PERFIX + hidenSheetIndex);
                wb.setSheetHidden(wb.getSheetIndex(sheet), true);
                for (int j = 0; j < textList.length; j++) {
                    sheet.createRow(j).createCell(0).setCellValue(textList[j]);
                }
                constraint = new XSSFDataValidationConstraint(DataValidationConstraint.ValidationType.LIST,
                        sheet.getSheetName() + "!$A$1:$A$" + textList.length);
            } else {
                constraint = dvHelper.createExplicitListConstraint(textList);
            }

            // Validation starts at the first data row: 3 after a header in row 2, or 4 with the
            // number row present, and runs to row 500000.
            int index = importEntity.isShowNumberRow() ? 4 : 3;

            CellRangeAddressList addressList = new CellRangeAddressList(index, 500000, columnNum, columnNum);
            XSSFDataValidation validation = (XSSFDataValidation) dvHelper.createValidation(constraint, addressList);
            validation.setSuppressDropDownArrow(true);
            validation.setShowErrorBox(true);
            dataSheet.addValidationData(validation);
        }
    }


    /**
     * A timeout below 10 is replaced by 10000, so the overload's 0 becomes 10000; the whole
     * workbook is written into memory first and ".xlsx" is appended to the name.
     */
    public String saveFileAsUrl(Workbook excelBook, String fileName, int timeout) {
        ByteArrayOutputStream outStream = null;
        ByteArrayInputStream inStream = null;
        timeout = timeout < 10 ? 10000 : timeout;
        try {
            outStream = new ByteArrayOutputStream();
            excelBook.write(outStream);
            outStream.flush();
            inStream = new ByteArrayInputStream(outStream.toByteArray());
            return CacheFactory.getCommonCacheFactory().getTempFileCache().saveAsUrl(fileName + ".xlsx", inStream, timeout);
        } catch (IOException e) {
            // The IOException is kept as the cause so its stack trace survives the business
            // exception.
            KDBizException kdBizException = new KDBizException(e.getMessage());
            kdBizException.initCause(e);
            throw kdBizException;
        } finally {
            close(outStream);
            close(inStream);
        }
    }

    public String saveFileAsUrl(Workbook excelBook, String fileName) {
        return saveFileAsUrl(excelBook, fileName, 0);
    }

    /**
     * Reads the header row at index 3 with the number row, else 2, from column 0, and needs an
     * exact match after trimming the cell; a missing row is created empty and so fails the check,
     * and columns past the map are not checked.
     */
    public boolean checkTemplate(Sheet sheet) {
        Row row = this.getRow(sheet, importEntity.isShowNumberRow() ? 3 : 2);
        Map<String, Header> headerMap = importEntity.getSheetHeaderMap();
        int i = 0;
        for (Map.Entry<String, Header> entry : headerMap.entrySet()) {
            // As the template writes them: the headers in map order from column 0, in row 2, or
            // in row 3 below the number row.
            Cell cell = this.getCell(row, i++);
            if (!entry.getValue().getHeader().equals(this.getCellStringValue(cell))) {
                return Boolean.FALSE;
            }
        }
        return Boolean.TRUE;
    }

    /**
     * Columns whose header starts with "~" are ignored; the row counts as empty when every other
     * column reads "" through getCellStringValue, so boolean-only cells count as empty. getCell
     * creates any missing cells as a side effect.
     */
    public boolean isNullRow(Row row) {
        Cell cell = null;
        Map<String, Header> headerMap = importEntity.getSheetHeaderMap();
        int i = 0;
        for (Map.Entry<String, Header> entry : headerMap.entrySet()) {
            cell = this.getCell(row, i++);
            if (entry.getValue().getHeader().startsWith("~")) {
                continue;
            }
            if (StringUtils.isNotEmpty(this.getCellStringValue(cell))) {
                return Boolean.FALSE;
            }
        }
        return Boolean.TRUE;
    }

    /**
     * The error row keeps the source row number, so it lines up with the data in the uploaded
     * sheet.
     */
    public Row createErrorRowByTemplate(Workbook errorBook, Row row) {
        Sheet sheet = errorBook.getSheetAt(0);
        Row errorRow = this.getRow(sheet, row.getRowNum());
        // Source columns shift right to the error template's start column, where its title is:
        // past the error message column (and the error row column). Values are copied as strings.
        int startColumn = this.getRow(sheet, 0).getFirstCellNum();
        for (int i = 0; i < importEntity.getSheetHeaderMap().size(); i++) {
            this.setCellStringValue(this.getCell(errorRow, i + startColumn), this.getCellStringValue(this.getCell(row, i)));
        }
        return errorRow;
    }

    public void writeErrorTip(Row errorRow, String tip) {
        // Column 0 is the error message column that an error template made with startColumn 1 or 2
        // reserves.
        Cell cell = this.getCell(errorRow, 0);
        this.setCellStringValue(cell, tip);
        this.setFontColor(this.createCellstyle(cell), this.createXSSFFont(cell), IndexedColors.RED);
    }

    /**
     * Scans upward from the last row down to endValidRowIndex + 1, checking columns 0 to
     * endValidCellIndex; for last row 10 where rows 9 and 10 are blank and row 8 has text, it
     * returns 8. It returns 0 when no row qualifies and, unlike getRow, creates no rows.
     */
    public int getRealCount(Sheet sheet, int endValidRowIndex, int endValidCellIndex) {
        int lastRowNum = sheet.getLastRowNum();
        int realLastRowNum = 0;
        for (int i = lastRowNum; i > endValidRowIndex; i--) {
            Row row = sheet.getRow(i);
            if (row == null) {
                continue;
            }
            boolean isEmpty = true;
            for (int j = 0; j <= endValidCellIndex; j++) {
                Cell cell = row.getCell(j);
                if (cell == null) {
                    continue;
                }
                String cellStringValue = this.getCellStringValue(cell);
                if (kd.epm.epbs.common.util.StringUtils.isNotEmpty(cellStringValue)) {
                    isEmpty = false;
                    break;
                }
            }
            if (!isEmpty) {
                realLastRowNum = i;
                break;
            }
        }
        return realLastRowNum;
    }

    /**
     * Unlike saveFileAsUrl, the file name is used as given with no extension added, and the client
     * download action fires only for a non-empty URL.
     */
    public void downloadErrorFile(InputStream inputStream, IFormView formView, String fileName) {
        String url = CacheFactory.getCommonCacheFactory().getTempFileCache().saveAsUrl(fileName, inputStream, 10000);
        if (kd.epm.epbs.common.util.StringUtils.isNotEmpty(url)) {
            ((IClientViewProxy) formView.getService(IClientViewProxy.class)).addAction("download", url);
        }
        // The stream is closed only after the cache has read it; a close failure is rethrown as a
        // system-error KDException.
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                throw new KDException(e, BosErrorCode.systemError);
            }
        }
    }
}
