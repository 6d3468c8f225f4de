/**
 * What stands on one intersection of the board.
 */
enum cross
{
	empty, white, black
}
