/*
 * Holds the connection settings and SQL strings for one player table, built once in the
 * constructor from the table name and the plugin's config. Callers get a connection through
 * getConnection, which opens it lazily and reopens it whenever it is missing or fails a validity
 * check. setupTable creates the table if needed and adds the celebrations column to older tables.
 * The constructor needs BattleRoyaleX and Config instances to exist already, since it reads the
 * UUID column size and useUUID from them.
 */
package me.midelix.battleroyalex.managers;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import me.midelix.battleroyalex.BattleRoyaleX;

public class MySQL {
    public String table;

    private String url;
    private String username;
    private String password;


    private Connection connection;

    private String TABLE;
    public String INSERT;
    public String UPDATE;
    public String UPDATE_STATS;
    public String SELECT;
    public String SELECTALL;
    public String SELECT_NAME;
    public String DELETE_PLAYER;

    public MySQL(String table, String host, String port, String database, String username, String password){
        this.url = "jdbc:mysql://"+host+":"+port+"/"+database;
        this.username = username;
        this.password = password;

        this.table = table;

        // Seven columns in a fixed order, which INSERT's seven placeholders follow; the width of
        // player_uuid comes from MySQL.max_uuid_size in the plugin config.
        this.TABLE = "create table if not exists "+table+" (player_uuid char("+ BattleRoyaleX.getInstance().getConfig().getInt("MySQL.max_uuid_size")+"), player_name varchar(16), stats varchar(90), kits varchar(500), loadouts varchar(100), selected varchar(50), celebrations varchar(300))";
        this.INSERT = "insert into "+table+" values(?, ?, ?, ?, ?, ?, ?)";
        // The key column follows useUUID and is bound as the last parameter. UPDATE_STATS,
        // DELETE_PLAYER and SELECT_NAME (the look-ups by a typed name) match on player_name either way.
        this.UPDATE = "update "+table+" set player_name=?, stats=?, kits=?, loadouts=?, selected=?, celebrations=? where "+(Config.getInstance().useUUID ? "player_uuid" : "player_name")+"=?";
        this.UPDATE_STATS = "update "+table+" set stats=? where player_name=?";
        this.SELECT = "select * from "+table+" where "+(Config.getInstance().useUUID ? "player_uuid" : "player_name")+"=?";
        this.SELECTALL = "select * from "+table;
        this.SELECT_NAME = "select * from "+table+" where player_name=?";
        this.DELETE_PLAYER = "delete from "+table+" where player_name=?";
    }

    public void close() throws SQLException{
        // There is no connection when connecting failed.
        if (this.connection != null) this.connection.close();
    }

    public void connect() throws SQLException {
        this.connection = DriverManager.getConnection(url, username, password);
    }

    public Connection getConnection() throws SQLException {
        // isValid waits up to 5 seconds for the server to answer before the connection is treated
        // as dead and replaced.
        if (this.connection == null || !this.connection.isValid(5))
            this.connect();

        return connection;
    }

    public void setupTable() throws SQLException{
        try (Statement statement = getConnection().createStatement()) {
            statement.executeUpdate(TABLE);

            // Reads the shared connection field directly, which getConnection above has just set;
            // an empty result means the table predates the celebrations column.
            ResultSet resultSet = connection.getMetaData().getColumns(null, null, this.table, "celebrations");
            if (!resultSet.next()) {
                statement.executeUpdate("ALTER TABLE "+this.table+" ADD COLUMN celebrations VARCHAR(300)");
            }
            resultSet.close();
        }
    }
}
