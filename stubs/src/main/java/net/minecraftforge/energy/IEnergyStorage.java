// Stand-in for Forge's energy storage.
package net.minecraftforge.energy;

public interface IEnergyStorage {
    int receiveEnergy(int amount, boolean simulate);

    int getMaxEnergyStored();
}
