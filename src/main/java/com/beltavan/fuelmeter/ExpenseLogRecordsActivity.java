/*
 * Shows the expense logs of the vehicle whose id arrives in the EXTRA_VID extra, rebuilding the
 * list from a fresh cursor on every resume so that logs added on other screens appear. A view
 * binder turns the stored type code into its label through ExpenseLog.getFriendlyType and leaves
 * the other columns to the default binding.
 */
package com.beltavan.fuelmeter;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.widget.SimpleCursorAdapter;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.beltavan.fuelmeter.helper.DatabaseHelper;
import com.beltavan.fuelmeter.model.ExpenseLog;
import com.beltavan.fuelmeter.model.ExpenseLogsDataAdapter;

/**
 * Lists one vehicle's expense logs, each type by its label.
 */
public class ExpenseLogRecordsActivity extends ActionBarActivity
{
	private DatabaseHelper db = new DatabaseHelper(this);
	private ExpenseLogsDataAdapter eda = new ExpenseLogsDataAdapter(db);
	private long vId;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_records_expenselog);
		// getExtras() is read without a check, so this screen must be started with an intent that
		// carries EXTRA_VID.
		vId = getIntent().getExtras().getLong("EXTRA_VID");
	}

	@Override
	protected void onResume()
	{
		ListView lvExpenseLog_Records = (ListView) findViewById(R.id.lvExpenseLog_Records);
		SimpleCursorAdapter adapter = new SimpleCursorAdapter(getBaseContext(),
				R.layout.list_item_expenselog,
				eda.getCursor(vId),
				new String[] {"elAdded", "elTitle", "elType", "elAmount"},
				new int[] {R.id.txtExpenseLog_Field_Added, R.id.txtExpenseLog_Field_Title, R.id.txtExpenseLog_Field_Type, R.id.txtExpenseLog_Field_Amount});
		adapter.setViewBinder(new SimpleCursorAdapter.ViewBinder()
		{
			@Override
			public boolean setViewValue(View view, Cursor cursor, int columnIndex)
			{
				// Returning false lets SimpleCursorAdapter bind the added, title and amount
				// columns itself as plain text.
				if (view.getId() != R.id.txtExpenseLog_Field_Type) return false;
				((TextView) view).setText(ExpenseLog.getFriendlyType(cursor.getString(columnIndex)));
				return true;
			}
		});
		// Closes the cursor of the adapter being replaced before the new one is set; on the first
		// resume there is no adapter yet, so nothing is closed.
		if (lvExpenseLog_Records.getAdapter() != null) ((SimpleCursorAdapter) lvExpenseLog_Records.getAdapter()).getCursor().close();
		lvExpenseLog_Records.setAdapter(adapter);
		super.onResume();
	}
}
