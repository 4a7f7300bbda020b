/*
 * RC4 stream cipher: prepareKey fills the 256-entry permutation from the key and resets x and y,
 * and encrypt XORs each character with the next keystream byte. state, x and y carry over between
 * calls, so consecutive encrypts continue one keystream. decrypt is the same operation and needs
 * the keystream from the same point, either by calling prepareKey with the same key or by
 * restoring the saved state, x and y.
 */
package ar.com.quavivo.common.util;

import java.io.ByteArrayOutputStream;

public class RC4 {

	protected int [] state=new int[256];
  protected int x;
  protected int y;

	public void prepareKey(String key) {
		
		int [] _state=state;
		
		short counter;
		
		for ( counter = 0; counter < 256; counter++) {
			_state[counter] = counter;
		}
		
		x = 0;
		y = 0;
		int index1 = 0;
		int index2 = 0;

		for (counter = 0; counter < 256; counter++) {
			index2 = (key.charAt(index1) + _state[counter] + index2) % 256;
			int auxState =  _state[counter];
		  _state[counter] = _state[index2];
			_state[index2] = auxState;
      index1 = (index1 + 1) % key.length();

		}
		
	}

	public byte [] decrypt(String buffer) {
		return encrypt(buffer);
	}
	
	public byte [] encrypt(String buffer) {
    int _x=x;
    int _y=y;
    int [] _state=state;
    ByteArrayOutputStream _byteArrayOutputStream = new ByteArrayOutputStream();

		for (short counter = 0; counter < buffer.length(); counter++) {
			_x = (_x + 1) % 256;
			_y = (_state[_x] + _y) % 256;
			
			int auxState =  _state[_x];
			_state[_x] = _state[_y];
			_state[_y] = auxState;
			int xorIndex = (_state[_x] + _state[_y]) % 256;
			
			// write keeps only the low eight bits of each result.
			_byteArrayOutputStream.write(buffer.charAt(counter) ^ _state[xorIndex]);
			
		}

    x=_x;
    y=_y;
    return _byteArrayOutputStream.toByteArray();

	}

  public int[] getState() {
    return state;
  }

  public void setState(int[] is) {
    state = is;
  }

  public int getX() {
    return x;
  }

  public int getY() {
    return y;
  }

  public void setX(int i) {
    x = i;
  }

  public void setY(int i) {
    y = i;
  }
}
