/**
 * Runnable with two outcomes: when GameState.cancelMove is set it stops the canvas animation and
 * calls pause(1000); otherwise it turns the menu on, copies the cancel value, chooses adStatus,
 * refreshes the state and repaints the game. Every Throwable thrown along the way is caught and
 * printed, so run never passes an error to its caller.
 */
final class CancelTask implements Runnable {

    private final GameMidlet game;

    CancelTask(GameMidlet game) {
        this.game = game;
    }

    public void run() {
        try {
            System.out.println("i am here in cancel");
            if (GameState.cancelMove) {
                System.out.println("in cancel move true");
                game.state.canvas.stopAnimation();
                game.state.canvas.pause(1000);
            } else {
                System.out.println("it is not cancel moce");
                GameMidlet.canvasOf(game).menuActive = true;
                game.cancelValue = GameMidlet.cancelValueOf(game);
                
                // adStatus becomes 0 only when cubeOwner is NO_OWNER or -1, ads are enabled and
                // adCounter is below 64; every other case gives 1.
                if (GameState.cubeOwner != BoardState.NO_OWNER && GameState.cubeOwner != -1) {
                    game.adStatus = 1;
                } else {
                    if (GameState.adsEnabled && game.state.adCounter < 64) {
                        game.adStatus = 0;
                    } else {
                        game.adStatus = 1;
                    }
                }
                
                game.adShown = true;
                game.state.refresh();

                game.adReady = true;
                game.repaint();
            }
        } catch (Throwable e) {
            System.out.println(new StringBuffer()
                .append("Error Displaying Ads : ")
                .append(e.toString())
                .toString());

        }
    }
}
