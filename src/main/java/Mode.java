/**
 * The front end that Stop.main starts, chosen with --mode.
 */
enum Mode
{
	console, gtp, test
}
