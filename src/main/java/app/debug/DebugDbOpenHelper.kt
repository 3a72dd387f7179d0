/*
 * Opens the debug greenDAO database under the given name and leaves existing data untouched when
 * the schema version rises.
 */
package app.debug

import android.content.Context
import com.landaren.zennorio.debug.greendao.DaoMaster
import org.greenrobot.greendao.database.Database

class DebugDbOpenHelper(context: Context, name: String) : DaoMaster.OpenHelper(context, name) {
    override fun onUpgrade(db: Database?, oldVersion: Int, newVersion: Int) {
        // Nothing to migrate on upgrade.
    }
}
