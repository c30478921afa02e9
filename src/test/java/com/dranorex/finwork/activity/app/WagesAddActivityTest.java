/*
 * One test downloads the salary template from WagesAddActivity and fills it with two workers using
 * Apache POI. It picks the 工资发放 process template and hands the file back as the result of the
 * Excel file screen. It then imports and confirms. Finally it reads the owner's processes from the
 * server and checks one payment per worker by payee and account.
 */
package com.dranorex.finwork.activity.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dranorex.finwork.App;
import com.dranorex.finwork.Constant;
import com.dranorex.finwork.R;
import com.dranorex.finwork.TestServer;
import com.dranorex.finwork.activity.Storage;
import com.dranorex.finwork.activity.contact.ExcelFilesActivity;
import com.dranorex.finwork.function.attachment.AttachmentListAdapter;
import com.dranorex.finwork.model.net.QueryProcessPageListReq;
import com.dranorex.finwork.model.net.QueryProcessPageListRes;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.TreeMap;

/** Importing wages on WagesAddActivity from the salary template it downloads, filled in as a user would. */
@RunWith(RobolectricTestRunner.class)
public class WagesAddActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    /** Adds a row of the cells under the template's header, as a user fills it in a spreadsheet program. */
    private static void addRow(Sheet sheet, String... cells) {
        // Rows go after the last used row, so the header stays on top and each call appends.
        // getLastRowNum is 0-based: with only a header at row 0, the first added row is row 1.
        Row row = sheet.createRow(sheet.getLastRowNum() + 1);
        for (int i = 0; i < cells.length; i++) {
            // Every cell is written as text from column 0, amounts included, in the template's
            // column order.
            row.createCell(i).setCellValue(cells[i]);
        }
    }

    @Test
    public void salaryTemplateFilledWithTwoWorkersImportsAnExpenseForEach() throws IOException {
        Money.owner("工资导入公司");
        Money.flow("1", "工资发放");
        // Storage is marked mounted before the download writes the template.
        Storage.mounted();
        WagesAddActivity screen = Robolectric.buildActivity(WagesAddActivity.class,
                WagesAddActivity.getLaunchIntent(App.getInstance())).setup().get();

        int toasts = ShadowToast.shownToastCount();
        screen.findViewById(R.id.btn_download).performClick();
        File template = new File(Constant.EXCEL_DIR, "salaryTemplate.xls");
        assertEquals("模板已下载到:" + template.getAbsolutePath(), Money.awaitToast(toasts));
        try (InputStream in = new FileInputStream(template); Workbook book = WorkbookFactory.create(in)) {
            // The columns are name, phone, card account, bank, two amounts and a remark. The
            // second amount is the one the final assertion expects to be paid.
            addRow(book.getSheetAt(0), "张三", "13900000001", "6222000000000001", "工商银行", "5200", "5000", "三月工资");
            addRow(book.getSheetAt(0), "李四", "13900000002", "6222000000000002", "建设银行", "4300", "4100.50", "三月工资");
            // The file is rewritten in place after reading, so the file handed back later is the
            // filled one.
            try (OutputStream out = new FileOutputStream(template)) {
                book.write(out);
            }
        }

        // Picks the 工资发放 template set up by Money.flow above.
        Money.pick(screen, R.id.inc_template, SelectProcessTemplateListActivity.class, R.id.listView);
        assertEquals("工资发放", Money.value(screen, R.id.inc_template).getText().toString());
        screen.findViewById(R.id.choose_file).performClick();
        // the Excel list screen finds files with the phone's shell: the file picked there is handed back
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(ExcelFilesActivity.class.getName(), picker.getComponent().getClassName());
        // The picked file comes back under result_data as a FileModel, with its name, path and
        // length as text.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("result_data",
                new AttachmentListAdapter.FileModel(template.getName(), template.getPath(), String.valueOf(template.length()))));
        screen.findViewById(R.id.btn_ok).performClick();
        toasts = ShadowToast.shownToastCount();
        Money.confirm();

        assertEquals("导入成功", Money.awaitToast(toasts));
        QueryProcessPageListReq req = new QueryProcessPageListReq();
        req.userId = App.getInstance().mSession.userId;
        req.state = "0";
        // A TreeMap sorts the payee keys, so the string comparison below does not depend on the
        // order the server lists the processes.
        Map<String, String> paid = new TreeMap<>();
        for (QueryProcessPageListRes.List p : ((QueryProcessPageListRes) Money.send(req)).list) {
            paid.put(p.payeeName + " " + p.payeeAccount, p.transAmount);
        }
        // Each worker gets one expense of the second amount, shown with two decimals: 5000 becomes
        // 5000.00, and 4100.50 stays as it is.
        assertEquals("{张三 6222000000000001=5000.00, 李四 6222000000000002=4100.50}", paid.toString());
    }
}
