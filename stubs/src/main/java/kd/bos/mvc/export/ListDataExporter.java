// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.mvc.export;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.cache.CacheFactory;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.service.metadata.export.ExportWriterFormat;

/**
 * Writes bills of a list into one Excel (xlsx) sheet and saves it as a temporary file. Row 1 holds
 * the column keys and row 2 their captions; each bill is written from its row index (0-based) on:
 * plain values in their column, a referenced object by its number (else name), and each element
 * of an entry array on a row of its own, in columns "entry.field".
 */
public class ListDataExporter {

	private final String formId;
	private final List<ExportWriterFormat> formats;
	private final boolean exportAll;
	private final String entityNumber;
	private final Map<String, String> columns = new LinkedHashMap<>();
	private final TreeMap<Integer, Map<String, Object>> rows = new TreeMap<>();

	public ListDataExporter(String formId, List<ExportWriterFormat> formats, boolean exportAll, String entityNumber) {
		this.formId = formId;
		this.formats = formats == null ? new ArrayList<>() : new ArrayList<>(formats);
		this.exportAll = exportAll;
		this.entityNumber = entityNumber;
	}

	public String getFormId() {
		return formId;
	}

	public String getEntityNumber() {
		return entityNumber;
	}

	/**
	 * Adds to the bill the properties of its type it lacks, read from the data entity, and takes
	 * the property captions as column captions.
	 */
	public void handleData(JSONObject bill, DynamicObjectType dataEntityType, DynamicObject dataEntity) {
		if (dataEntityType == null) {
			return;
		}
		for (IDataEntityProperty property : dataEntityType.getProperties()) {
			String name = property.getName();
			if (name == null) {
				continue;
			}
			if (property.getDisplayName() != null && property.getDisplayName().getLocaleValue() != null) {
				columns.putIfAbsent(name, property.getDisplayName().getLocaleValue());
			}
			if (!bill.containsKey(name) && dataEntity != null) {
				Object value = dataEntity.get(name);
				if (value instanceof DynamicObject) {
					DynamicObject ref = (DynamicObject) value;
					JSONObject refJson = new JSONObject();
					if (ref.getDataEntityType().getProperties().containsKey("number")) {
						refJson.put("number", ref.get("number"));
					}
					if (ref.getDataEntityType().getProperties().containsKey("name")) {
						refJson.put("name", String.valueOf(ref.get("name")));
					}
					bill.put(name, refJson);
				} else if (value == null || value instanceof Number || value instanceof String || value instanceof Boolean
						|| value instanceof Date) {
					bill.put(name, value);
				}
			}
		}
	}

	/**
	 * Writes the bill from rowIndex on and returns how many rows it took (at least 1).
	 */
	public int writeData(JSONObject bill, int rowIndex, ExportWriterFormat format, boolean isFirst, String fileName,
			boolean isLast) {
		Map<String, Object> first = rows.computeIfAbsent(rowIndex, k -> new LinkedHashMap<>());
		int used = 1;
		for (Map.Entry<String, Object> entry : bill.entrySet()) {
			Object value = entry.getValue();
			if (value instanceof JSONArray) {
				JSONArray entryRows = (JSONArray) value;
				for (int i = 0; i < entryRows.size(); i++) {
					Object element = entryRows.get(i);
					Map<String, Object> row = rows.computeIfAbsent(rowIndex + i, k -> new LinkedHashMap<>());
					if (element instanceof JSONObject) {
						for (Map.Entry<String, Object> field : ((JSONObject) element).entrySet()) {
							if (!(field.getValue() instanceof JSONArray)) {
								put(row, entry.getKey() + "." + field.getKey(), field.getValue());
							}
						}
					} else {
						put(row, entry.getKey(), element);
					}
				}
				used = Math.max(used, entryRows.size());
			} else {
				put(first, entry.getKey(), value);
			}
		}
		return used;
	}

	private void put(Map<String, Object> row, String column, Object value) {
		columns.putIfAbsent(column, column);
		if (value instanceof JSONObject) {
			JSONObject ref = (JSONObject) value;
			value = ref.containsKey("number") ? ref.get("number") : ref.containsKey("name") ? ref.get("name") : ref.toJSONString();
		}
		row.put(column, value);
	}

	/**
	 * Saves the sheet as a temporary file kept for timeoutSeconds and returns its URL.
	 */
	public String flush(String fileName, int timeoutSeconds) {
		String name = fileName == null ? "export.xlsx" : fileName.endsWith(".xlsx") ? fileName : fileName + ".xlsx";
		return CacheFactory.getCommonCacheFactory().getTempFileCache().saveAsUrl(name, toXlsx(), timeoutSeconds);
	}

	private byte[] toXlsx() {
		List<String> keys = new ArrayList<>(columns.keySet());
		StringBuilder sheet = new StringBuilder();
		sheet.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>")
				.append("<worksheet xmlns=\"http://schemas.openxmlformats.org/spreadsheetml/2006/main\"><sheetData>");
		Map<String, Object> keyRow = new LinkedHashMap<>();
		Map<String, Object> captionRow = new LinkedHashMap<>();
		for (String key : keys) {
			keyRow.put(key, key);
			captionRow.put(key, columns.get(key));
		}
		TreeMap<Integer, Map<String, Object>> all = new TreeMap<>(rows);
		all.put(0, keyRow);
		all.put(1, captionRow);
		for (Map.Entry<Integer, Map<String, Object>> row : all.entrySet()) {
			int r = row.getKey() + 1;
			sheet.append("<row r=\"").append(r).append("\">");
			for (int c = 0; c < keys.size(); c++) {
				Object value = row.getValue().get(keys.get(c));
				if (value == null) {
					continue;
				}
				String ref = column(c + 1) + r;
				if (value instanceof Number) {
					sheet.append("<c r=\"").append(ref).append("\"><v>").append(value).append("</v></c>");
				} else {
					String text = value instanceof Date ? new java.sql.Timestamp(((Date) value).getTime()).toString() : value.toString();
					sheet.append("<c r=\"").append(ref).append("\" t=\"inlineStr\"><is><t>").append(escape(text)).append("</t></is></c>");
				}
			}
			sheet.append("</row>");
		}
		sheet.append("</sheetData></worksheet>");
		try (ByteArrayOutputStream out = new ByteArrayOutputStream(); ZipOutputStream zip = new ZipOutputStream(out)) {
			entry(zip, "[Content_Types].xml", "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>"
					+ "<Types xmlns=\"http://schemas.openxmlformats.org/package/2006/content-types\">"
					+ "<Default Extension=\"rels\" ContentType=\"application/vnd.openxmlformats-package.relationships+xml\"/>"
					+ "<Default Extension=\"xml\" ContentType=\"application/xml\"/>"
					+ "<Override PartName=\"/xl/workbook.xml\" ContentType=\"application/vnd.openxmlformats-officedocument.spreadsheetml.sheet.main+xml\"/>"
					+ "<Override PartName=\"/xl/worksheets/sheet1.xml\" ContentType=\"application/vnd.openxmlformats-officedocument.spreadsheetml.worksheet+xml\"/>"
					+ "</Types>");
			entry(zip, "_rels/.rels", "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>"
					+ "<Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\">"
					+ "<Relationship Id=\"rId1\" Type=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships/officeDocument\" Target=\"xl/workbook.xml\"/>"
					+ "</Relationships>");
			entry(zip, "xl/workbook.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>"
					+ "<workbook xmlns=\"http://schemas.openxmlformats.org/spreadsheetml/2006/main\" xmlns:r=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships\">"
					+ "<sheets><sheet name=\"Sheet1\" sheetId=\"1\" r:id=\"rId1\"/></sheets></workbook>");
			entry(zip, "xl/_rels/workbook.xml.rels", "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>"
					+ "<Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\">"
					+ "<Relationship Id=\"rId1\" Type=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships/worksheet\" Target=\"worksheets/sheet1.xml\"/>"
					+ "</Relationships>");
			entry(zip, "xl/worksheets/sheet1.xml", sheet.toString());
			zip.finish();
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void entry(ZipOutputStream zip, String name, String content) throws IOException {
		zip.putNextEntry(new ZipEntry(name));
		zip.write(content.getBytes(StandardCharsets.UTF_8));
		zip.closeEntry();
	}

	private static String column(int n) {
		StringBuilder s = new StringBuilder();
		while (n > 0) {
			int r = (n - 1) % 26;
			s.insert(0, (char) ('A' + r));
			n = (n - 1) / 26;
		}
		return s.toString();
	}

	private static String escape(String text) {
		StringBuilder s = new StringBuilder();
		for (char ch : text.toCharArray()) {
			switch (ch) {
			case '<':
				s.append("&lt;");
				break;
			case '>':
				s.append("&gt;");
				break;
			case '&':
				s.append("&amp;");
				break;
			case '"':
				s.append("&quot;");
				break;
			default:
				if (ch >= 0x20 || ch == '\t' || ch == '\n' || ch == '\r') {
					s.append(ch);
				}
			}
		}
		return s.toString();
	}
}
