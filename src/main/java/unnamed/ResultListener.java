package unnamed;

public interface ResultListener 
{
    /**
     * Receives the command that fired and the screen raising it. CameraScreen passes its capture
     * command and itself.
     */
    public void onResult(ExtendedCommand c, Callback displayable);
}
