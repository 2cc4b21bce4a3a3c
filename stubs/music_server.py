#!/usr/bin/env python3
# Stand-in for the app's music server (GlobalConst.HOST_URL), which is outside code and can't be had.
# Written from the requests the app makes (AsyncUtil, KZElan, ServerCheckUnit) and the item
# attributes it reads. Data comes from catalogue.json beside this file; the songs (short WAV tones),
# LRC lyrics, PNG images, ad pages and update package are made here and served from this machine.
# Run: python3 stubs/music_server.py --port N   (prints "listening on N" when ready)
import argparse, json, math, os, struct, sys, wave, zlib, io
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlsplit, parse_qs
from xml.sax.saxutils import quoteattr, escape

CAT = json.load(open(os.path.join(os.path.dirname(os.path.abspath(__file__)), 'catalogue.json'), encoding='utf-8'))
SINGERS = {s['id']: s for s in CAT['singers']}
ALBUMS = {a['id']: a for a in CAT['albums']}
SONGS = {s['id']: s for s in CAT['songs']}
BASE = '/nahxa/client/'
PAGE = 5


def wav(n):
	buf = io.BytesIO()
	w = wave.open(buf, 'wb')
	w.setnchannels(1); w.setsampwidth(2); w.setframerate(8000)
	f = 200 + 20 * n
	w.writeframes(b''.join(struct.pack('<h', int(8000 * math.sin(2 * math.pi * f * i / 8000))) for i in range(8000)))
	w.close()
	return buf.getvalue()


def png(n):
	rgb = bytes(((n * 70) % 256, (n * 130) % 256, (n * 40 + 90) % 256))
	raw = b''.join(b'\0' + rgb * 16 for _ in range(16))
	chunk = lambda t, d: struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d))
	return b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', 16, 16, 8, 2, 0, 0, 0)) + chunk(b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b'')


def lrc(s):
	return ''.join('[00:%05.2f]%s\n' % (i * 2.0 / len(s['lyrics']), t) for i, t in enumerate(s['lyrics']))


class Handler(BaseHTTPRequestHandler):
	def log_message(self, *args):  # quiet: a caller may stop reading our output after "listening on N"
		pass

	def send(self, body, ctype='text/xml; charset=utf-8', code=200):
		if isinstance(body, str):
			body = body.encode('utf-8')
		self.send_response(code)
		self.send_header('Content-Type', ctype)
		self.send_header('Content-Length', str(len(body)))
		self.end_headers()
		self.wfile.write(body)

	def item(self, **a):
		return '<item %s/>' % ' '.join('%s=%s' % (k, quoteattr(str(v))) for k, v in a.items())

	def song(self, s):
		m = self.media
		return self.item(type='item', id=s['id'], title=s['title'], songer=SINGERS[s['singer']]['name'],
			url=m + 'song/%d.wav' % s['id'], lrc=m + 'lrc/%d.lrc' % s['id'] if s['lyrics'] else '',
			img=m + 'img/%d.png' % (s['album'] or s['singer']))

	def album(self, a):
		return self.item(type='item', id=a['id'], title=a['title'], songer=SINGERS[a['singer']]['name'], img=self.media + 'img/%d.png' % a['id'])

	def singer(self, s):
		return self.item(type='item', id=s['id'], title=s['name'], url=self.media + 'img/%d.png' % s['id'])

	def ring(self, r):
		s = SONGS[r['song']]
		return self.item(type='item', id=s['id'], title=s['title'], url=self.media + 'song/%d.wav' % s['id'],
			money=r['money'], company=r['company'], to=r['to'], num=r['num'])

	def xml(self, items):
		self.send('<?xml version="1.0" encoding="UTF-8"?><list>%s</list>' % ''.join(items))

	def paged(self, rows, fmt):
		p = int(self.q.get('page', '1'))
		items = [fmt(r) for r in rows[(p - 1) * PAGE:p * PAGE]]
		if len(rows) > p * PAGE:
			items.append(self.item(type='more', value=p + 1))
		self.xml(items)

	def do_GET(self):
		u = urlsplit(self.path)
		self.q = {k: v[0] for k, v in parse_qs(u.query, keep_blank_values=True).items()}
		self.host = 'http://' + self.headers.get('Host', '127.0.0.1:%d' % self.server.server_address[1]) + BASE
		self.media = self.host + 'media/'
		if not u.path.startswith(BASE):
			return self.send('not found', 'text/plain', 404)
		p = u.path[len(BASE):]
		i = lambda: int(self.q.get('id', '0'))
		songs = CAT['songs']
		singers = CAT['singers']
		if p == 'search.jsp':
			q = self.q.get('q', '')
			self.paged([s for s in songs if q in s['title'] or q in SINGERS[s['singer']]['name']], self.song)
		elif p == 'newsong.jsp':
			self.paged(sorted(songs, key=lambda s: s['date'], reverse=True), self.song)
		elif p == 'portalsong.jsp':
			self.paged([s for s in songs if s['portal']], self.song)
		elif p == 'ranksong.jsp':
			self.paged(sorted(songs, key=lambda s: s['clicks'], reverse=True), self.song)
		elif p == 'ctypesong.jsp':
			self.paged([s for s in songs if s['category'] == i()], self.song)
		elif p == 'albumsong.jsp':
			self.paged([s for s in songs if i() in (s['album'], s['singer'])], self.song)
		elif p == 'album.jsp':
			self.paged(CAT['albums'], self.album)
		elif p == 'goodalbum.jsp':
			self.paged([a for a in CAT['albums'] if a['good']], self.album)
		elif p == 'singeralbum.jsp':
			self.paged([a for a in CAT['albums'] if a['singer'] == i()], self.album)
		elif p == 'singer.jsp':
			self.paged(singers, self.singer)
		elif p == 'singerfromsex.jsp':
			self.paged([s for s in singers if s['sex'] == i()], self.singer)
		elif p == 'singerfromctype.jsp':
			self.paged([s for s in singers if s['area'] == i()], self.singer)
		elif p == 'singerfromindex.jsp':
			self.paged([s for s in singers if s['letter'] == i()], self.singer)
		elif p == 'goodsinger.jsp':
			self.xml([self.singer(s) for s in singers[:9]])
		elif p == 'good_ring.jsp':
			self.paged(CAT['rings'].get(str(i()), []), self.ring)
		elif p == 'ringinfo.jsp':
			r = [r for r in CAT['rings'].get(self.q.get('type', ''), []) if r['song'] == i()]
			self.xml([self.item(type='item', money=r[0]['money'], company=r[0]['company'], to=r[0]['to'], num=r[0]['num']) if r else self.item(type='none')])
		elif p == 'check.jsp':
			v = CAT['version']
			self.xml(['<item type="item" version=%s url=%s>%s</item>' % (quoteattr(v['version']), quoteattr(self.host + v['file']), escape(v['text']))])
		elif p == 'ads.jsp':
			self.xml([self.item(type='item', ads=self.media + 'img/%d.png' % a['id'],
				adsid=a['album'] if 'album' in a else self.host + 'page/%d.html' % a['id']) for a in CAT['ads']])
		elif p == CAT['version']['file']:
			self.send(b'PK\x05\x06' + b'\0' * 18, 'application/vnd.android.package-archive')
		else:
			name, _, ext = p.rpartition('/')[2].partition('.')
			n = int(name) if name.isdigit() else 0
			if p.startswith('media/song/') and ext == 'wav' and n in SONGS:
				self.send(wav(n), 'audio/x-wav')
			elif p.startswith('media/lrc/') and ext == 'lrc' and n in SONGS and SONGS[n]['lyrics']:
				self.send(lrc(SONGS[n]), 'text/plain; charset=utf-8')
			elif p.startswith('media/img/') and ext == 'png' and n:
				self.send(png(n), 'image/png')
			elif p.startswith('page/') and ext == 'html' and n:
				t = escape(next((a.get('page', '') for a in CAT['ads'] if a['id'] == n), ''))
				self.send('<html><head><meta charset="utf-8"><title>%s</title></head><body dir="rtl"><h1>%s</h1></body></html>' % (t, t), 'text/html; charset=utf-8')
			else:
				self.send('not found', 'text/plain', 404)


if __name__ == '__main__':
	ap = argparse.ArgumentParser()
	ap.add_argument('--port', type=int, default=5501)
	srv = ThreadingHTTPServer(('127.0.0.1', ap.parse_args().port), Handler)
	print('listening on %d' % srv.server_address[1], flush=True)
	srv.serve_forever()
