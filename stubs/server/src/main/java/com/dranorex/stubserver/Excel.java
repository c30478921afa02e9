package com.dranorex.stubserver;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Excel files of the stand-in server (Apache POI): the sheets it answers (the flow export, the
 * salary template) and the rows of the files the app uploads, read by the names in their header row.
 */
final class Excel {
    private Excel() {
    }

    /** An .xlsx file of one sheet holding the rows (the first is the header). */
    static byte[] xlsx(String sheet, List<List<String>> rows) {
        return write(new XSSFWorkbook(), sheet, rows);
    }

    /** An .xls (Excel 97-2003) file of one sheet holding the rows (the first is the header). */
    static byte[] xls(String sheet, List<List<String>> rows) {
        return write(new HSSFWorkbook(), sheet, rows);
    }

    private static byte[] write(Workbook book, String name, List<List<String>> rows) {
        try (book) {
            Sheet sheet = book.createSheet(name);
            for (int i = 0; i < rows.size(); i++) {
                Row row = sheet.createRow(i);
                for (int j = 0; j < rows.get(i).size(); j++) {
                    row.createCell(j).setCellValue(rows.get(i).get(j));
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            book.write(out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The rows below the header of the file's first sheet (.xls or .xlsx), each as header name →
     * cell text; rows without any text are left out. A file that is no Excel file is refused.
     */
    static List<Map<String, String>> rows(byte[] file) throws Refusal {
        List<Map<String, String>> out = new ArrayList<>();
        DataFormatter text = new DataFormatter();
        try (Workbook book = WorkbookFactory.create(new ByteArrayInputStream(file))) {
            Sheet sheet = book.getSheetAt(0);
            Row header = sheet.getRow(sheet.getFirstRowNum());
            if (header == null) {
                return out;
            }
            for (int i = header.getRowNum() + 1; i <= sheet.getLastRowNum(); i++) {
                Row row = sheet.getRow(i);
                Map<String, String> cells = new LinkedHashMap<>();
                for (int j = 0; row != null && j < header.getLastCellNum(); j++) {
                    String value = text.formatCellValue(row.getCell(j)).trim();
                    if (!value.isEmpty()) {
                        cells.put(text.formatCellValue(header.getCell(j)).trim(), value);
                    }
                }
                if (!cells.isEmpty()) {
                    out.add(cells);
                }
            }
        } catch (IOException | RuntimeException e) {
            throw new Refusal("文件格式不正确");
        }
        return out;
    }
}
