package SyneLia;

/** The privilege columns of the server's grant tables. */
enum Privilege
{
	All_priv, Create_priv, Create_user_priv, Drop_priv, Grant_priv, Insert_priv, Update_priv, Delete_priv, Select_priv, Show_db_priv, Show_view_priv
}
