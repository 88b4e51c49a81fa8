// Stand-in for the host server's database metadata: a definition for any table name.
package com.adventnet.db.persistence.metadata.util;

import com.adventnet.db.persistence.metadata.TableDefinition;

public class MetaDataUtil {
	public static TableDefinition getTableDefinitionByName(String tableName) {
		return new TableDefinition(tableName);
	}
}
