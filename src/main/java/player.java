/**
 * The two sides of a game.
 */
enum player
{
	white, black
}
