/*
 * Stores payment transaction records in the transRecord table and lets callers list and remove
 * them. The constructor opens a writable database once and keeps it for all later calls.
 * insertRecord tags each new row with uploadflag "1", loadUploadedRecords returns the rows
 * carrying that flag, and deleteByTransactionId removes rows by transaction id.
 */
package com.lanrevan.core.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanrevan.data.TransRecord;
import com.lanrevan.pay.Client;
import com.lanrevan.sdk.log.Trace;
import com.lanrevan.sdk.store.FileUtil;

import java.util.ArrayList;
import java.util.List;

public class TransRecordDao{
    private static String TABLE_NAME="transRecord";
    private SQLiteDatabase database;
    private DatabaseHelper dbHelper;
    private Context context;
    
    public TransRecordDao(Context context){
        this.dbHelper=new DatabaseHelper(context);
        // Because the database is opened here, a failure to open or create it surfaces as an
        // exception from the constructor rather than from a later call.
        this.database=dbHelper.getWritableDatabase();
        this.context=context;
    }
    
    /**
     * 新建一个事务号
     * @param transId 事务号
     * @param timeStamp 时间戳
     * @param payType 计费类型
     * @return 插入成功返回true
     */
    public boolean insertRecord(String transId, String timeStamp, int payType){
        // Besides the given id, time stamp and pay type, the row captures productId and
        // promotionId from Client, imsi from Client.m_iIMSI, and imei and romVersion through
        // FileUtil at the moment of insertion.
        ContentValues values=new ContentValues();
        values.put("transactionId", transId);
        values.put("productId", Client.getProductId());
        values.put("promotinId", Client.getPromotionId());
        values.put("imsi", Client.m_iIMSI);
        values.put("imei", FileUtil.getImei(context));
        values.put("timestamp", timeStamp);
        values.put("sdkVersion", 100036001);
        values.put("romVersion", FileUtil.getRomVersion());
        values.put("payType", payType);
        values.put("uploadflag", "1");
        long insert = database.insert(TABLE_NAME, null, values);
        // SQLiteDatabase.insert reports failure as -1 rather than throwing, so that value is
        // mapped to false.
        if (insert == -1)
            return false;
        else {
            Trace.i("create a trans");
            return true;
        }
    }
    
    /**
     * 加载所有uploadflag为1的计费请求事务
     * @return 没有记录时返回null
     */
    public List loadUploadedRecords(){
        List<TransRecord> list_trans=null;
        List<TransRecord> result=new ArrayList<TransRecord>();
        ContentValues values=new ContentValues();
        // This selects uploadflag = "1", the value every insertRecord row starts with, so newly
        // inserted rows are included.
        Cursor query = database.query(TABLE_NAME, null, "uploadflag=?", new String[]{"1"}, null, null, null);
        while(query.moveToNext()){
            TransRecord transRecord = new TransRecord();
            transRecord.transactionId=query.getString(query.getColumnIndex("transactionId"));
            transRecord.productId=query.getString(query.getColumnIndex("productId"));
            transRecord.promotionId=query.getString(query.getColumnIndex("promotinId"));
            transRecord.imsi=query.getString(query.getColumnIndex("imsi"));
            transRecord.imei=query.getString(query.getColumnIndex("imei"));
            transRecord.timestamp=query.getString(query.getColumnIndex("timestamp"));
            transRecord.sdkVersion=query.getString(query.getColumnIndex("sdkVersion"));
            // payType is an integer column but is read with getString, which SQLite converts; for
            // example, 2 becomes "2".
            transRecord.payType=query.getString(query.getColumnIndex("payType"));
            transRecord.uploadFlag=query.getString(query.getColumnIndex("uploadflag"));
            transRecord.romVersion=query.getInt(query.getColumnIndex("romVersion"));
            result.add(transRecord);
        }
        query.close();
        // An empty result becomes null, so callers must check for null rather than for an empty
        // list.
        list_trans=(result!=null&&result.size()>0?result:null);
        return list_trans;
    }
    
    /**
     * 删除计费请求记录
     * @return 有记录被删除时返回true
     */
    public boolean deleteByTransactionId(String transactionId){
        
        // transactionId has no unique constraint, so every row sharing the id is removed, and the
        // method returns true when that count is one or more.
        int deleteRecord = database.delete(TABLE_NAME, "transactionId=?",new String[]{transactionId});
        if(deleteRecord==0){
            return false;
        }else 
            return true;
        
    }

}
