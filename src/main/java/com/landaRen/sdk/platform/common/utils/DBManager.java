/*
 * Keeps login accounts in a local SQLite database, with their fields encrypted when stored and
 * decrypted on each read. One lazily built instance opens the database at version 5; when the
 * stored version differs, updateTable adds the columns the account entity has and the table lacks,
 * and raises a preference flag. init then lets checkAesSecret encrypt the rows not yet marked as
 * encrypted and clear the flag. The save methods encrypt, reuse the id and merge the ext of a
 * matching row so saveOrUpdate overwrites it, and return a decrypted copy; crypto failures are
 * reported and yield null.
 */
package com.landaRen.sdk.platform.common.utils;

import android.database.Cursor;

import com.torvinor.support.base.utils.AESUtils;
import com.torvinor.support.base.utils.ClassFieldAESUtils;
import com.landaRen.sdk.platform.config.MDKConfig;
import com.landaRen.sdk.platform.entity.Account;
import com.landaRen.support.db.DbException;
import com.landaRen.support.db.DbUtils;
import com.landaRen.support.db.sqlite.Selector;
import com.landaRen.support.db.sqlite.WhereBuilder;
import com.landaRen.support.utils.LogUtils;
import com.landaRen.support.utils.PreferenceTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DBManager {
    /**
     * Map key under which each database error in this class is reported.
     */
    public static final String KIBANA_MDK_DB_ERROR = "kibana_mdk_db_error";
    /**
     * Stays null when no activity was set at construction; since the instance is built only once,
     * the guarded database work is then skipped for the life of the process.
     */
    public DbUtils mDBUtils;

    /**
     * Holder class: INSTANCE, and with it the database, is created on the first getInstance call,
     * and class initialisation makes that happen once.
     */
    public static class Inner {
        public static final DBManager INSTANCE = new DBManager();
    }

    /**
     * Runs only while the flag raised by updateTable is true. Rows with isAes false are encrypted
     * and written back in one saveOrUpdateAll; a row whose encryption fails is not written back,
     * and the iterator removal only trims the local list.
     */
    private void checkAesSecret() {
        if (!PreferenceTools.getBoolean(MDKConfig.getInstance().getActivity(), "mihoyo_db_update")) {
            return;
        }
        if (checkNotNull()) {
            List<Account> accounts = this.mDBUtils.findAll(Account.class);
            List<Account> arrayList = new ArrayList<>();
            if (accounts != null && !accounts.isEmpty()) {
                Iterator<Account> it = accounts.iterator();
                while (it.hasNext()) {
                    Account next = it.next();
                    if (!next.isAes()) {
                        Account encrypted = encrypt(next);
                        if (encrypted != null) {
                            arrayList.add(encrypted);
                        }
                        it.remove();
                    }
                }
            }
            if (!arrayList.isEmpty()) {
                this.mDBUtils.saveOrUpdateAll(arrayList);
            }
            // Cleared after the pass, so later init calls return at the first check until
            // updateTable raises the flag again.
            PreferenceTools.saveBoolean(MDKConfig.getInstance().getActivity(), "mihoyo_db_update", false);
        }
    }

    private boolean checkNotNull() {
        return this.mDBUtils != null;
    }

    /**
     * Reports and returns null instead of throwing; getAllByLoginTime deletes rows that come back
     * null.
     */
    private Account decrypt(Account account) {
        try {
            return ClassFieldAESUtils.decrypt(MDKConfig.getInstance().getActivity(), account);
        } catch (Exception e) {
            e.printStackTrace();
            HashMap hashMap = new HashMap();
            hashMap.put(KIBANA_MDK_DB_ERROR, "decrypt error," + e.getMessage());
            MDKTools.kibanaReport(hashMap);
            return null;
        }
    }

    private Account encrypt(Account account) {
        // Set on the caller's object before encrypting, so checkAesSecret skips the row once
        // saved; it stays set even when encryption fails and null is returned.
        account.setAes(true);
        try {
            return ClassFieldAESUtils.encrypt(MDKConfig.getInstance().getActivity(), account);
        } catch (Exception e) {
            HashMap hashMap = new HashMap();
            hashMap.put(KIBANA_MDK_DB_ERROR, "encrypt error," + e.getMessage());
            MDKTools.kibanaReport(hashMap);
            return null;
        }
    }

    public static DBManager getInstance() {
        return Inner.INSTANCE;
    }

    // Adds the entity's columns that the existing account table lacks.
    private void updateTable(DbUtils dbUtils, Class<?> cls) {
        try {
            if (dbUtils.tableIsExist(cls)) {
                // Raised before the schema change so the next init encrypts the old rows.
                PreferenceTools.saveBoolean(MDKConfig.getInstance().getActivity(), "mihoyo_db_update", true);
                // Only the cursor's column names are used, giving the set of columns the table has
                // now; no rows are read.
                String sql = "select * from " + "mihoyoSdkAccount";
                HashMap hashMap = new HashMap();
                Cursor cursor = dbUtils.execQuery(sql);
                int columnCount = cursor.getColumnCount();
                for (int i = 0; i < columnCount; i++) {
                    LogUtils.i("find in table push_info column " + cursor.getColumnName(i));
                    hashMap.put(cursor.getColumnName(i), cursor.getColumnName(i));
                }
                cursor.close();
                Map<String, Integer> column = Account.getColumn();
                for (String fieldName : column.keySet()) {
                    LogUtils.i("find in entity field " + fieldName);
                    if (!hashMap.containsKey(fieldName)) {
                        hashMap.put(fieldName, fieldName);
                        LogUtils.i("need add field " + fieldName);
                        // getColumn maps each field name to a type code: 1 adds a TEXT column, 0,
                        // 2 and 3 add an INTEGER column, and any other code adds nothing. For
                        // example, a missing field with code 2 runs alter table ... add <field>
                        // INTEGER.
                        if (1 == column.get(fieldName).intValue()) {
                            dbUtils.execNonQuery("alter table mihoyoSdkAccount add " + fieldName + " TEXT ");
                            LogUtils.i("exec sql:alter table mihoyoSdkAccount add " + fieldName + " TEXT ");
                        } else if (column.get(fieldName).intValue() == 0 || 2 == column.get(fieldName).intValue() || 3 == column.get(fieldName).intValue()) {
                            dbUtils.execNonQuery("alter table mihoyoSdkAccount add " + fieldName + " INTEGER ");
                            LogUtils.i("exec sql:alter table mihoyoSdkAccount add " + fieldName + " INTEGER ");
                        }
                    }
                }
            }
        } catch (DbException e) {
            // A DbException stops the remaining alterations, but the update flag stays raised.
            e.printStackTrace();
        }
    }

    public void deleteById(int id) {
        if (checkNotNull()) {
            this.mDBUtils.deleteById(Account.class, Integer.valueOf(id));
        }
    }

    public void deleteGuest() {
        if (checkNotNull()) {
            // Removes every row whose type is 3, the type saveGuestAccount matches on.
            this.mDBUtils.delete(Account.class, WhereBuilder.b("type", "=", 3));
        }
    }

    public List<Account> getAllByLoginTime() {
        if (checkNotNull()) {
            List<Account> findAll = this.mDBUtils.findAll(Selector.from(Account.class).orderBy("login_time", true));
            ArrayList arrayList = new ArrayList();
            // Returns an empty list if findAll returns null, as before the table exists.
            if (findAll == null) {
                return arrayList;
            }
            for (Account account : findAll) {
                Account decrypt = decrypt(account);
                if (decrypt == null) {
                    // A row that cannot be decrypted is deleted from the database as well as left
                    // out, so it does not fail again on every read.
                    this.mDBUtils.delete(account);
                } else {
                    arrayList.add(decrypt);
                }
            }
            return arrayList;
        }
        // Null only when there is no database, which callers can tell apart from the empty list
        // for no accounts.
        return null;
    }

    /** All accounts, newest login first; without TapTap accounts (type 4) unless hasTaptap. */
    public List<Account> getAllByLoginTime(boolean hasTaptap) {
        List<Account> all = getAllByLoginTime();
        if (all != null && !hasTaptap) {
            // Walks backward so a removal does not shift indices still to be visited; for types
            // [4, 1, 4] it removes index 2, keeps index 1, removes index 0, leaving [1].
            for (int i = all.size() - 1; i >= 0; i--) {
                if (all.get(i).type == 4) all.remove(i);
            }
        }
        return all;
    }

    public Account getFirstNotTapTap() {
        if (checkNotNull()) {
            // First row under the login_time ordering whose type is not 4, decrypted.
            return decrypt(this.mDBUtils.findFirst(Selector.from(Account.class).where("type", "!=", Integer.valueOf(4)).orderBy("login_time", true)));
        }
        return null;
    }

    public Account getFirst() {
        if (checkNotNull()) {
            return decrypt(this.mDBUtils.findFirst(Selector.from(Account.class).orderBy("login_time", true)));
        }
        return null;
    }

    public Account getFirstByType(int type) {
        if (checkNotNull()) {
            return decrypt(this.mDBUtils.findFirst(Selector.from(Account.class).where("type", "=", Integer.valueOf(type)).orderBy("login_time", true)));
        }
        return null;
    }

    public void init() {
        // Must run after construction so the encryption pass that a version change scheduled
        // actually happens.
        checkAesSecret();
    }

    public Account saveGuestAccount(Account account) {
        Account encrypt = encrypt(account);
        if (encrypt == null) {
            HashMap hashMap = new HashMap();
            hashMap.put(KIBANA_MDK_DB_ERROR, "saveGuestAccount error");
            MDKTools.kibanaReport(hashMap);
            return null;
        }
        if (checkNotNull()) {
            // The first row of type 3 is matched regardless of login_account; copying its id makes
            // saveOrUpdate overwrite that row, and the new ext is merged into the stored one
            // through addExt before being copied back.
            Account existing = this.mDBUtils.findFirst(Selector.from(Account.class).where("type", "=", 3));
            if (existing != null) {
                encrypt.setId(existing.getId());
                existing.addExt(encrypt.getExt());
                encrypt.setExt(existing.getExt());
            }
            this.mDBUtils.saveOrUpdate(encrypt);
        }
        // The decrypted copy is returned even when there is no database and nothing was stored.
        return decrypt(encrypt);
    }

    public Account saveOrUpdate(Account account) {
        if (account == null) {
            return null;
        }
        Account encrypt = encrypt(account);
        if (encrypt == null) {
            HashMap hashMap = new HashMap();
            hashMap.put(KIBANA_MDK_DB_ERROR, "saveOrUpdate error");
            MDKTools.kibanaReport(hashMap);
            return null;
        }
        if (checkNotNull()) {
            // Compares the encrypted login_account with stored values, so a row is found only when
            // the same input encrypts to the same stored text.
            Account existing = this.mDBUtils.findFirst(Selector.from(Account.class).where("login_account", "=", encrypt.getLoginAccount()));
            if (existing != null) {
                encrypt.setId(existing.getId());
                existing.addExt(encrypt.getExt());
                encrypt.setExt(existing.getExt());
            }
            this.mDBUtils.saveOrUpdate(encrypt);
        }
        return decrypt(encrypt);
    }

    public Account saveTapTapAccount(Account account) {
        if (account == null) {
            return null;
        }
        Account encrypt = encrypt(account);
        if (encrypt == null) {
            HashMap hashMap = new HashMap();
            hashMap.put(KIBANA_MDK_DB_ERROR, "saveTapTapAccount error");
            MDKTools.kibanaReport(hashMap);
            return null;
        }
        if (checkNotNull()) {
            // Same merge as saveGuestAccount, keyed on type 4.
            Account existing = this.mDBUtils.findFirst(Selector.from(Account.class).where("type", "=", 4));
            if (existing != null) {
                encrypt.setId(existing.getId());
                existing.addExt(encrypt.getExt());
                encrypt.setExt(existing.getExt());
            }
            this.mDBUtils.saveOrUpdate(encrypt);
        }
        return decrypt(encrypt);
    }

    public void updataExtByUsername(String username, String ext) {
        if (checkNotNull()) {
            try {
                // The username is encrypted with AESUtils to match the stored column; if no row
                // matches, account is null, setExt throws, and that is reported like any other
                // failure. The ext is replaced here, not merged as in the save methods.
                Account account = this.mDBUtils.findFirst(Selector.from(Account.class).where("login_account", "=", AESUtils.encrypt(MDKConfig.getInstance().getActivity(), username)));
                account.setExt(ext);
                this.mDBUtils.saveOrUpdate(account);
            } catch (Exception e) {
                HashMap hashMap = new HashMap();
                hashMap.put(KIBANA_MDK_DB_ERROR, "updateExByUsername error ," + e.getMessage());
                MDKTools.kibanaReport(hashMap);
            }
        }
    }

    private DBManager() {
        if (MDKConfig.getInstance().getActivity() != null) {
            // onUpgrade runs updateTable only when the stored version differs from 5.
            this.mDBUtils = DbUtils.create(MDKConfig.getInstance().getActivity(), "mihoyo_account", 5, new DbUtils.DbUpgradeListener() {
                @Override
                public void onUpgrade(DbUtils dbUtils, int oldVersion, int newVersion) {
                    if (newVersion != oldVersion) {
                        DBManager.this.updateTable(dbUtils, Account.class);
                    }
                }
            });
        }
    }
}
