/*
 * Exercises FileImportUtils, built from an ImportEntity that describes one import sheet. The
 * template holds a title row, a notes row, an optional row of column numbers and then the header
 * row, with drop-down validations on the data rows below. The tests fill the template with data,
 * check it against the entity and build an error workbook. Each error row copies a data row with
 * an error text and a row number placed before it, and the file is handed to a FormView for
 * download. Further tests cover the layout without the number row, reading formula cells and where
 * tip comments are anchored.
 */
package kd.epm.epbs.common.fileImport;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFClientAnchor;
import org.apache.poi.hssf.usermodel.HSSFComment;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFDataValidation;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Test;

import kd.bos.cache.CacheFactory;
import kd.bos.cache.tempfile.TempFileCacheDownloadable;
import kd.bos.context.RequestContext;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.control.UrlUtil;
import kd.bos.mvc.ClientViewProxy;
import kd.bos.mvc.form.FormView;
import kd.epm.epbs.common.fileImport.entity.Header;
import kd.epm.epbs.common.fileImport.entity.ImportEntity;

public class FileImportUtilsTest {

    /** Three columns, the last a drop-down; the headers are keyed by field as a caller may key them. */
    static ImportEntity entity(boolean numberRow, String nameHeader) {
        ImportEntity entity = new ImportEntity();
        entity.setSheetName("dims");
        entity.setSheetTitle("维度导入");
        entity.setSheetNotes("带*为必录");
        entity.setShowNumberRow(numberRow);
        Map<String, Header> headers = new LinkedHashMap<>();
        headers.put("number", new Header("1", "*编码", "唯一编码"));
        headers.put("name", new Header("2", nameHeader, "名称"));
        headers.put("type", new Header("3", "类型", "选择类型"));
        entity.setSheetHeaderMap(headers);
        Map<Integer, String[]> combos = new LinkedHashMap<>();
        combos.put(2, new String[] {"A", "B"});
        entity.setComboBoxList(combos);
        return entity;
    }

    /**
     * Writing the workbook out and parsing it again gives the state a saved file would have,
     * including comments and validations.
     */
    static XSSFWorkbook reread(Workbook wb) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        wb.write(out);
        return new XSSFWorkbook(new ByteArrayInputStream(out.toByteArray()));
    }

    static String text(Row row) {
        StringBuilder text = new StringBuilder();
        // Gives "column=value|" for each cell present, and reads every cell as a string.
        row.forEach(c -> text.append(c.getColumnIndex()).append('=').append(c.getStringCellValue()).append('|'));
        return text.toString();
    }

    static String anchor(ClientAnchor a) {
        // Formats the anchor as "col1,row1-col2,row2".
        return a.getCol1() + "," + a.getRow1() + "-" + a.getCol2() + "," + a.getRow2();
    }

    /** The template as a download, filled in by a user, checked and turned into an error file. */
    @Test
    public void templateCheckAndErrorFile() throws Exception {
        RequestContext.create().setAccountId("file-import");
        FileImportUtils utils = FileImportUtils.getInstance(entity(true, "名称"));
        String url = utils.saveFileAsUrl(utils.createImportTemplate(), "file-tpl");
        TempFileCacheDownloadable cache = (TempFileCacheDownloadable) CacheFactory.getCommonCacheFactory().getTempFileCache();
        XSSFWorkbook file = new XSSFWorkbook(cache.get(UrlUtil.getParam(url, "configKey"), UrlUtil.getParam(url, "id")).getInputStream());
        XSSFSheet sheet = file.getSheet("dims");
        assertEquals("0=维度导入|", text(sheet.getRow(0)));
        assertEquals("0=带*为必录|", text(sheet.getRow(1)));
        // With the number row on, the title is row 0, the notes row 1, the column numbers row 2
        // and the headers row 3, so data starts at row 4.
        assertEquals("0=1|1=2|2=3|", text(sheet.getRow(2)));
        assertEquals("0=*编码|1=名称|2=类型|", text(sheet.getRow(3)));
        assertEquals("唯一编码", sheet.getRow(3).getCell(0).getCellComment().getString().getString());
        XSSFDataValidation combo = sheet.getDataValidations().get(0);
        // C5 is zero-based row 4 in column 2, the first data row; the drop-down covers every row
        // from there through Excel row 500001.
        assertEquals("C5:C500001", combo.getRegions().getCellRangeAddresses()[0].formatAsString());
        assertArrayEquals(new String[] {"A", "B"}, combo.getValidationConstraint().getExplicitListValues());

        for (int i = 0; i < 2; i++) {
            Row row = sheet.createRow(4 + i);
            row.createCell(0).setCellValue("N" + i);
            row.createCell(1).setCellValue("名" + i);
            row.createCell(2).setCellValue(i == 0 ? "A" : "B");
        }
        assertTrue(utils.checkTemplate(sheet));
        // An entity whose second header reads differently from the sheet's header makes
        // checkTemplate return false.
        assertFalse(FileImportUtils.getInstance(entity(true, "名称X")).checkTemplate(sheet));
        assertEquals(5, utils.getRealCount(sheet, 3, 2));

        XSSFWorkbook errorBook = new XSSFWorkbook();
        utils.createImportSheetIndex(errorBook, 2);
        Row errorRow = FileImportUtils.getInstance(entity(true, "名称")).createErrorRowByTemplate(errorBook, sheet.getRow(5));
        utils.writeErrorTip(errorRow, "编码重复");
        // Column 1 of the error row is the error-row column; "6" is how a user sees the zero-based
        // row 5 that was copied.
        utils.setCellStringValue(utils.getCell(errorRow, 1), "6");
        FormView view = new FormView();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        errorBook.write(out);
        utils.downloadErrorFile(new ByteArrayInputStream(out.toByteArray()), view, "file-errors.xlsx");
        List<Map<String, Object>> actions = ((ClientViewProxy) view.getService(IClientViewProxy.class)).getActions();
        // The download action keeps the file URL under "p", and the file sits under the "tempfile"
        // cache config key.
        String errorUrl = String.valueOf(actions.get(0).get("p"));
        Sheet errors = new XSSFWorkbook(cache.get("tempfile", UrlUtil.getParam(errorUrl, "id")).getInputStream()).getSheetAt(0);
        // The error sheet keeps the template's header position at row 3, with the error-detail and
        // error-row columns before the copied headers.
        assertEquals("0=错误详情|1=错误行|2=*编码|3=名称|4=类型|", text(errors.getRow(3)));
        // Data row 5 (N1, 名1, B) is shifted two columns right, after the error text and the row
        // number.
        assertEquals("0=编码重复|1=6|2=N1|3=名1|4=B|", text(errors.getRow(5)));
    }

    @Test
    public void templateLayoutRules() throws Exception {
        RequestContext.create().setAccountId("file-import");
        ImportEntity plain = entity(false, "名称");
        // A second drop-down with long options on column 1; the test expects the template to keep
        // these options in a hidden sheet.
        plain.getComboBoxList().put(1, new String[] {"第一个比较长的选项内容甲乙丙丁戊己庚辛", "第二个比较长的选项内容甲乙丙丁戊己庚辛", "第三个比较长的选项内容甲乙丙丁戊己庚辛"});
        FileImportUtils utils = FileImportUtils.getInstance(plain);
        XSSFWorkbook template = reread(utils.createImportTemplate());
        Sheet sheet = template.getSheet("dims");
        assertTrue(utils.checkTemplate(sheet));
        assertTrue(template.isSheetHidden(template.getSheetIndex("_SYS_HIDEN_2")));
        List<String> ranges = Arrays.asList(sheet.getDataValidations().get(0).getRegions().getCellRangeAddresses()[0].formatAsString(),
                sheet.getDataValidations().get(1).getRegions().getCellRangeAddresses()[0].formatAsString());
        // Without the number row the headers are on row 2 and data starts at Excel row 4; the two
        // validations come in no fixed order, hence containsAll.
        assertTrue(ranges.toString(), ranges.containsAll(Arrays.asList("C4:C500001", "B4:B500001")));
        Row data = sheet.createRow(3);
        data.createCell(2).setCellValue("A");
        // A single non-empty cell is enough for a row not to count as empty, while a row with no
        // cells does count as empty.
        assertFalse(utils.isNullRow(data));
        assertTrue(utils.isNullRow(sheet.createRow(4)));

        XSSFWorkbook errorBook = new XSSFWorkbook();
        // With 1 here, a template column moves one place right in the error row, so "A" goes from
        // column 2 to column 3.
        utils.createImportSheetIndex(errorBook, 1);
        Row errorRow = utils.createErrorRowByTemplate(errorBook, data);
        // The regex removes empty cells such as "0=|", which leaves only the copied value.
        assertEquals("3=A|", text(errorRow).replaceAll("\\d=\\|", ""));
        XSSFWorkbook both = new XSSFWorkbook();
        utils.createImportSheetIndex(both, 2);
        // POI column widths are in 1/256 of a character, so 10 * 1024 = 10240 is 40 characters for
        // both leading columns.
        assertEquals(10 * 1024, both.getSheetAt(0).getColumnWidth(0));
        assertEquals(10 * 1024, both.getSheetAt(0).getColumnWidth(1));
    }

    /** A formula cell reads as a typed cell with its result would. */
    @Test
    public void formulaResultsReadAsTypedCells() {
        XSSFWorkbook wb = new XSSFWorkbook();
        Row row = wb.createSheet("f").createRow(0);
        // The string formula is expected to read as "M04-r", 100*2 as "200" with no decimal part,
        // and 1/4 as "0.25".
        row.createCell(0).setCellFormula("\"M04\"&\"-r\"");
        row.createCell(1).setCellFormula("100*2");
        row.createCell(2).setCellFormula("1/4");
        FileImportUtils utils = FileImportUtils.getInstance(entity(false, "名称"));
        FormulaEvaluator evaluator = wb.getCreationHelper().createFormulaEvaluator();
        assertEquals(Arrays.asList("M04-r", "200", "0.25"), Arrays.asList(utils.getCellValue(evaluator, row.getCell(0)),
                utils.getCellValue(evaluator, row.getCell(1)), utils.getCellValue(evaluator, row.getCell(2))));
    }

    /** A tip's comment box spans 2 columns and 3 rows from its cell in each workbook type. */
    @Test
    public void tipsSitAtTheirCell() throws Exception {
        FileImportUtils utils = FileImportUtils.getInstance(entity(false, "名称"));
        XSSFWorkbook xssf = new XSSFWorkbook();
        utils.setCellTips(xssf.createSheet("x").createRow(2).createCell(3), "hint");
        XSSFCell cell = reread(xssf).getSheetAt(0).getRow(2).getCell(3);
        assertEquals("hint", cell.getCellComment().getString().getString());
        // The box starts at the cell (column 3, row 2) and ends 2 columns and 3 rows further on,
        // at column 5, row 5; the same is checked for an HSSF workbook.
        assertEquals("3,2-5,5", anchor(cell.getCellComment().getClientAnchor()));
        HSSFWorkbook hssf = new HSSFWorkbook();
        Cell hssfCell = hssf.createSheet("h").createRow(2).createCell(3);
        utils.setCellTips(hssfCell, "hint");
        assertEquals("3,2-5,5", anchor((HSSFClientAnchor) ((HSSFComment) hssfCell.getCellComment()).getAnchor()));
    }
}
