// Stand-in for the host server's table definition: only the table name.
package com.adventnet.db.persistence.metadata;

import java.io.Serializable;

public class TableDefinition implements Serializable {
	private String tableName;

	public TableDefinition(String tableName) {
		this.tableName = tableName;
	}

	public String getTableName() {
		return tableName;
	}
}
