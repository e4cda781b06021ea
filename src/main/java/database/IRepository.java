/*
 * Empty marker interface that repository types such as IAlbumRepository extend.
 */
package database;

public interface IRepository {
}
